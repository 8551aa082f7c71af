// Stand-in for the host's text editor.
package kd.bos.form.field;

public class TextEdit extends FieldEdit {
}
