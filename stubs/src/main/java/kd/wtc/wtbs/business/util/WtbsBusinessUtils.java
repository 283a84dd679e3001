// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.util;

public class WtbsBusinessUtils {

    public static String getMainEntityDisplayName(String formId) {
        throw new UnsupportedOperationException("WtbsBusinessUtils.getMainEntityDisplayName");
    }
}
