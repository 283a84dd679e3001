// Stand-in for the host platform: written from this project's call sites.
package kd.bos.orm.query;

public final class QCP {

    public static final String equals = "=";

    public static final String in = "in";

    private QCP() {
    }
}
