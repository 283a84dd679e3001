// Stand-in for the host platform: written from this project's call sites.
package kd.bos.bill;

/**
 * Opens a mobile bill; its bill status also sets the form's status.
 */
public class MobileBillShowParameter extends BillShowParameter {

    private BillOperationStatus billStatus;

    public BillOperationStatus getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(BillOperationStatus billStatus) {
        this.billStatus = billStatus;
        setStatus(OperationStatus.valueOf(billStatus.name()));
    }
}
