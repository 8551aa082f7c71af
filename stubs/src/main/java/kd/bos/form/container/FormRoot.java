// Stand-in for the host's form root container: the top-level controls of a form as designed.
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;

public class FormRoot extends Control {
    private final List<Control> items;

    public FormRoot(List<Control> items) {
        this.items = new ArrayList<>(items);
    }

    public List<Control> getItems() {
        return items;
    }
}
