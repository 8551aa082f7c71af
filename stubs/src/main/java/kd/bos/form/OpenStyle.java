// Stand-in for the host's open style.
package kd.bos.form;

public class OpenStyle {
    /** How the form is shown; the stand-in opens every form the same way. */
    public void setShowType(ShowType showType) {
    }
}
