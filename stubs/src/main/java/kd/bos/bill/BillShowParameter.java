// Stand-in for the host's bill show parameter: a form opened on a pk, in a status.
package kd.bos.bill;

import kd.bos.form.FormShowParameter;

public class BillShowParameter extends FormShowParameter {
    private Object pkId;
    private OperationStatus status = OperationStatus.ADDNEW;

    public Object getPkId() {
        return pkId;
    }

    public void setPkId(Object pkId) {
        this.pkId = pkId;
    }

    public OperationStatus getStatus() {
        return status;
    }

    public void setStatus(OperationStatus status) {
        this.status = status;
    }

    /** The status the bill opens in next time; the view's own setBillStatus shows it. */
    public void setBillStatus(BillOperationStatus billStatus) {
    }
}
