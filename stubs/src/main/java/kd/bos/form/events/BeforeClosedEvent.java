// Stand-in for the host's before-close event of a view: cancel keeps the view open.
package kd.bos.form.events;

import java.util.EventObject;

public class BeforeClosedEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private boolean cancel;

    public BeforeClosedEvent(Object source) {
        super(source);
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    /** Whether closing asks about unsaved changes; the stand-in never asks. */
    public void setCheckDataChange(boolean checkDataChange) {
    }
}
