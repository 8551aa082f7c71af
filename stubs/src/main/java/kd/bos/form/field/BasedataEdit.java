// Stand-in for the host's basedata editor: F7 selection and display listeners.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.field.events.BasedataEditListener;
import kd.bos.form.field.events.BeforeF7SelectListener;

public class BasedataEdit extends FieldEdit {
    private final List<BeforeF7SelectListener> f7Listeners = new ArrayList<>();
    private final List<BasedataEditListener> editListeners = new ArrayList<>();

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        f7Listeners.add(listener);
    }

    public List<BeforeF7SelectListener> getBeforeF7SelectListeners() {
        return f7Listeners;
    }

    public void addBasedataEditListener(BasedataEditListener listener) {
        editListeners.add(listener);
    }

    public List<BasedataEditListener> getBasedataEditListeners() {
        return editListeners;
    }
}
