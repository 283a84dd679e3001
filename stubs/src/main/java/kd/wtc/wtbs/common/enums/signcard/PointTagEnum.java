// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.common.enums.signcard;

/**
 * Which day a punch belongs to. The manual codes D, E and F are the ones the supplementary-sign
 * entries store: D its own date, E the day before its date, F the day after it.
 */
public enum PointTagEnum {
    AUTO_CURRENT("A"),
    AUTO_PREVIOUS("B"),
    AUTO_NEXT("C"),
    MANUAL_CURRENT("D"),
    MANUAL_PREVIOUS("E"),
    MANUAL_NEXT("F");

    private final String code;

    PointTagEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
