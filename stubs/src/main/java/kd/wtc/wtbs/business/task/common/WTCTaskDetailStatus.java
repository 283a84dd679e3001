// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.task.common;

public enum WTCTaskDetailStatus {
    ACCOUNTING("ACCOUNTING"),
    SUCCESS("SUCCESS"),
    PART_SUCCESS("PART_SUCCESS"),
    FAIL("FAIL"),
    TERMINATED("TERMINATED");

    public final String code;

    WTCTaskDetailStatus(String code) {
        this.code = code;
    }
}
