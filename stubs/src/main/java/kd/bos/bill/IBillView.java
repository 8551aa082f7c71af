// Stand-in for the host's IBillView: a form view of a bill or basedata record (implemented by standin.View).
package kd.bos.bill;

import kd.bos.form.IFormView;

public interface IBillView extends IFormView {
    void setBillStatus(BillOperationStatus status);
}
