// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.common.enums;

/**
 * The dated schedules of an attendance file. The key is the field of a schedule row that holds the
 * value (a reference for TZ and AD), the page id the entity that stores the rows.
 */
public enum AttFileScheduleEnum {
    MODE("attmode", "wtp_attfilemode"),
    CARD("card", "wtp_attfilecard"),
    TZ("tz", "wtp_attfiletimezone"),
    AD("ad", "wtp_attfileadplan");

    private final String key;
    private final String pageId;

    AttFileScheduleEnum(String key, String pageId) {
        this.key = key;
        this.pageId = pageId;
    }

    public String getKey() {
        return key;
    }

    public String getPageId() {
        return pageId;
    }
}
