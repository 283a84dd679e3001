// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.common.enums;

public enum AttFilePlanEnum {
    AD("wtp_suppleplan");

    private final String entityNumber;

    AttFilePlanEnum(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public String getEntityNumber() {
        return entityNumber;
    }
}
