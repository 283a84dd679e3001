// Stand-in for the host platform: written from this project's call sites.
package kd.bos.id;

import kd.bos.orm.stub.Store;

/** Ids from the store's one sequence. */
public final class ID {

    private ID() {
    }

    public static long genLongId() {
        return Store.nextId();
    }

    public static long[] genLongIds(int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = Store.nextId();
        }
        return ids;
    }
}
