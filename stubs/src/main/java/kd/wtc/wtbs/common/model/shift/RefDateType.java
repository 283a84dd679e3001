// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.common.model.shift;

/**
 * Reference day of a shift time: the time counts from midnight of the day before or the day after
 * the shift date. "D" (the shift date itself) is the code the project compares with directly.
 */
public enum RefDateType {
    LASTDAY("D-1"),
    NEXTDAY("D+1");

    public final String code;

    RefDateType(String code) {
        this.code = code;
    }
}
