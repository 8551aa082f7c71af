// Stand-in for the host's bill list control: the selection and current row of the list view it is bound to.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.mvc.list.ListView;

public class BillList extends Control {
    private String entityId;
    private String billFormId;

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }

    public String getBillFormId() {
        return billFormId;
    }

    @Override
    public void setView(IFormView view) {
        super.setView(view);
    }

    public ListSelectedRowCollection getSelectedRows() {
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        for (Object pk : ((ListView) view).getSelected()) {
            rows.add(new ListSelectedRow(pk));
        }
        return rows;
    }

    public ListSelectedRow getCurrentSelectedRowInfo() {
        Object pk = ((ListView) view).getCurrentRow();
        return pk == null ? null : new ListSelectedRow(pk);
    }
}
