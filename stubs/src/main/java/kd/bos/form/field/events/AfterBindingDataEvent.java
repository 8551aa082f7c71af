// Stand-in for the host's basedata display event: a plug-in may set the text shown for the bound record.
package kd.bos.form.field.events;

import java.util.EventObject;

public class AfterBindingDataEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final Object dataEntity;
    private String displayProp;

    public AfterBindingDataEvent(Object source, Object dataEntity) {
        super(source);
        this.dataEntity = dataEntity;
    }

    public Object getDataEntity() {
        return dataEntity;
    }

    public String getDisplayProp() {
        return displayProp;
    }

    public void setDisplayProp(String displayProp) {
        this.displayProp = displayProp;
    }

    /** The property searched when the user types in the field; the stand-in has no typing. */
    public void setEditSearchProp(String editSearchProp) {
    }
}
