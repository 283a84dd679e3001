// Stand-in for the host platform: written from this project's call sites.
package kd.bos.bill;

public enum BillOperationStatus {
    EDIT,
    VIEW
}
