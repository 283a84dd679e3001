// Stand-in for the host platform: written from this project's call sites.
package kd.bos.db.tx;

public final class TX {

    private TX() {
    }

    public static TXHandle required() {
        return TXHandle.begin();
    }
}
