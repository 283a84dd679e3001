// Stand-in for the host platform: written from this project's call sites.
package kd.bos.db.tx;

import kd.bos.orm.stub.Store;

/**
 * A transaction on the in-memory store. The outermost handle of a thread takes a copy of the store;
 * when it closes after markRollback the store goes back to that copy. Inner handles join it.
 */
public class TXHandle implements AutoCloseable {

    private static final ThreadLocal<TXHandle> CURRENT = new ThreadLocal<>();

    private final TXHandle outer;
    private final Object snapshot;
    private boolean rollback;

    private TXHandle(TXHandle outer) {
        this.outer = outer;
        this.snapshot = outer == null ? Store.snapshot() : null;
    }

    static TXHandle begin() {
        TXHandle handle = new TXHandle(CURRENT.get());
        CURRENT.set(handle);
        return handle;
    }

    public void markRollback() {
        if (outer != null) {
            outer.markRollback();
        } else {
            rollback = true;
        }
    }

    @Override
    public void close() {
        CURRENT.set(outer);
        if (outer == null && rollback) {
            Store.restore(snapshot);
        }
    }
}
