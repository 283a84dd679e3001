// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.common.util;

public class WTCStringUtils {

    public static String joinOnComma(String... parts) {
        return String.join(",", parts);
    }

    public static String joinOnDot(String... parts) {
        return String.join(".", parts);
    }
}
