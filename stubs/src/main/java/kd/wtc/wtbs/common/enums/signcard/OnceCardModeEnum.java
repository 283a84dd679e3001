// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.common.enums.signcard;

public enum OnceCardModeEnum {
    RANGE("1"),
    START("2"),
    END("3"),
    NOT_REST("4"),
    REST("5");

    private final String code;

    OnceCardModeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
