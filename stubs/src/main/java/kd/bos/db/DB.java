// Stand-in for the host platform: written from this project's call sites.
package kd.bos.db;

import kd.bos.db.stub.SqlRunner;
import kd.bos.orm.stub.Store;

/** Runs the project's SQL against the in-memory store (see kd.bos.db.stub.SqlRunner). */
public final class DB {

    private DB() {
    }

    public static int update(DBRoute route, SqlBuilder sql) {
        return SqlRunner.run(sql.getSQL(), sql.getParams());
    }

    public static void execute(DBRoute route, SqlBuilder sql) {
        SqlRunner.run(sql.getSQL(), sql.getParams());
    }

    public static long genGlobalLongId() {
        return Store.nextId();
    }
}
