// Stand-in for the host platform: written from this project's call sites.
package kd.bos.form.operate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Data locks are the stored rows of bos_datalock (entitykey, operationkey, objectid, user).
 */
public class MutexHelper {

    private MutexHelper() {
    }

    /**
     * Removes the locks on one object for one operation, whoever holds them. True when any lock was
     * held.
     */
    public static boolean release(String entityId, String operateKey, String pkId) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("bos_datalock");
        QFilter[] filters = new QFilter[] {new QFilter("entitykey", "=", entityId),
            new QFilter("operationkey", "=", operateKey), new QFilter("objectid", "=", pkId)};
        DynamicObject[] locks = helper.query("id", filters);
        if (locks == null || locks.length == 0) {
            return false;
        }
        helper.deleteByFilter(filters);
        return true;
    }
}
