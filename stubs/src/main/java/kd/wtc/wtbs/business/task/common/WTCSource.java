// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.task.common;

public enum WTCSource {
    MANUAL("1"),
    SCHEDULE("2");

    public final String code;

    WTCSource(String code) {
        this.code = code;
    }
}
