// Stand-in for the host's BillOperationStatus: the status a bill view shows its data in.
package kd.bos.bill;

public enum BillOperationStatus {
    ADDNEW, EDIT, VIEW
}
