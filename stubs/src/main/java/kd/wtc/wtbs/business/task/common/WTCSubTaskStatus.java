// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.task.common;

public enum WTCSubTaskStatus {
    FINISHED("FINISHED"),
    TERMINATED("TERMINATED"),
    ERROR("ERROR");

    public final String code;

    WTCSubTaskStatus(String code) {
        this.code = code;
    }
}
