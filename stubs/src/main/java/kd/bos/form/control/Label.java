// Stand-in for the host's label: the text set on it is shown to the user.
package kd.bos.form.control;

import standin.Out;

public class Label extends Control {
    public void setText(String text) {
        Out.line("label " + key + ": " + text);
    }
}
