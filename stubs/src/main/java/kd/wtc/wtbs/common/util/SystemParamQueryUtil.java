// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.model.bill.BillSystemParam;

/**
 * Attendance system parameters, stored as one row of entity "wtbs_sysparam" with the fields
 * accesstag (boolean: access tag must be filled in), systemdes (String: bill form mode, "2" for the
 * workflow form) and frozenaddsigncard (boolean: frozen dates also stop sign-card bills). Without a
 * stored row every parameter is off and systemdes is empty.
 */
public class SystemParamQueryUtil {

    private static final String PARAM_ENTITY = "wtbs_sysparam";

    public static BillSystemParam getBillSystemParam() {
        BillSystemParam param = new BillSystemParam();
        DynamicObject row = loadParamRow();
        if (row != null) {
            param.setAccessTag(row.getBoolean("accesstag"));
            param.setSystemdes(row.getString("systemdes"));
        }
        return param;
    }

    public static boolean isFrozenAddSignCard() {
        DynamicObject row = loadParamRow();
        return row != null && row.getBoolean("frozenaddsigncard");
    }

    private static DynamicObject loadParamRow() {
        DynamicObject[] rows = new HRBaseServiceHelper(PARAM_ENTITY).loadDynamicObjectArray(new QFilter[0]);
        return rows == null || rows.length == 0 ? null : rows[0];
    }
}
