// Stand-in for the host platform: written from this project's call sites.
package kd.bos.servicehelper.coderule;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.stub.Store;

/** A fresh number on each call, from the store's sequence. */
public final class CodeRuleServiceHelper {

    private CodeRuleServiceHelper() {
    }

    public static String getNumber(String entityName, DynamicObject dataEntity, String orgId) {
        return String.valueOf(Store.nextId());
    }
}
