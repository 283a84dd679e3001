// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.common.enums.bill;

public enum BillTypeEnum {
    SUPPLEMENTBILL("wtpm_supsignpc");

    private final String frozenBillTypeId;

    BillTypeEnum(String frozenBillTypeId) {
        this.frozenBillTypeId = frozenBillTypeId;
    }

    public String getFrozenBillTypeId() {
        return frozenBillTypeId;
    }
}
