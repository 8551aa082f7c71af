// Stand-in for the host's Toolbar control.
package kd.bos.form.control;

public class Toolbar extends Control {
}
