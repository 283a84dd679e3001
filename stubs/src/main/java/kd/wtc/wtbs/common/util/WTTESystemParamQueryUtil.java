// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Frozen-date parameters per bill type, stored as rows of entity "wtte_billtypeparam" with the
 * fields billtype (String, the bill type id) and infrozen (boolean: frozen dates stop bills of that
 * type). A bill type without a row is not stopped.
 */
public class WTTESystemParamQueryUtil {

    private static final String PARAM_ENTITY = "wtte_billtypeparam";

    public static boolean getBillTypeSystemParam(String billTypeId) {
        DynamicObject[] rows = new HRBaseServiceHelper(PARAM_ENTITY)
                .loadDynamicObjectArray(new QFilter[]{new QFilter("billtype", "=", billTypeId)});
        return rows != null && rows.length > 0 && rows[0].getBoolean("infrozen");
    }
}
