// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.common.enums;

public enum AttModeEnum {
    NO_CARD("1"),
    ONES_CARD("2"),
    MANY_CARD("3");

    private final String code;

    AttModeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
