// Stand-in for the host's label: the text set on it is shown to the user.
package kd.bos.form.control;

import standin.Out;

public class Label extends Control {
    private String text;

    public void setText(String text) {
        this.text = text;
        Out.line("label " + key + ": " + text);
    }

    public String getText() {
        return text;
    }
}
