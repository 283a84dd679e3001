// Stand-in for the host platform: written from this project's call sites.
package kd.bos.id;

import kd.bos.orm.stub.Store;

/** Ids from the store's one sequence. */
public final class IDService {

    private static final IDService INSTANCE = new IDService();

    private IDService() {
    }

    public static IDService get() {
        return INSTANCE;
    }

    public long genLongId() {
        return Store.nextId();
    }
}
