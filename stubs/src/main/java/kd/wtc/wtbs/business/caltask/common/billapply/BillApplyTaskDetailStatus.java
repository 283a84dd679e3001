// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.caltask.common.billapply;

/**
 * Values of the bill-apply task detail field "matchstatus" ("1", "2", "3" as BillApplyTaskConstants lists them).
 */
public enum BillApplyTaskDetailStatus {
    SUCCESS("1"),
    FAIL("2"),
    PART_SUCCESS("3");

    public final String code;

    BillApplyTaskDetailStatus(String code) {
        this.code = code;
    }
}
