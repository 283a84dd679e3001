// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.common.components;

public enum TypeSelCusStyleEnum {
    SUPSIGN("supsign");

    private final String event;

    TypeSelCusStyleEnum(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }
}
