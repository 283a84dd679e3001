// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.auth.stub;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * The stand-in's permission store, entity wtbs_permorg: one row per org a user may act in, fields userid,
 * appid, entityid, permitem (blank means any) and orgid. A user without any row may act in every org; a user
 * with rows only in the orgs of the rows that match the app, entity and permission item asked about.
 */
public final class PermOrgs {

    private static final String ENTITY = "wtbs_permorg";

    private PermOrgs() {
    }

    /** null when the user may act in every org, else the permitted org ids. */
    public static List<Long> permittedOrgs(long userId, String appId, String entityId, String permItem) {
        DynamicObject[] rows = new HRBaseServiceHelper(ENTITY)
                .loadDynamicObjectArray(new QFilter[]{new QFilter("userid", "=", userId)});
        if (rows.length == 0) {
            return null;
        }
        List<Long> orgIds = new ArrayList<>();
        for (DynamicObject row : rows) {
            if (matches(row.getString("appid"), appId) && matches(row.getString("entityid"), entityId)
                    && matches(row.getString("permitem"), permItem) && !orgIds.contains(row.getLong("orgid"))) {
                orgIds.add(row.getLong("orgid"));
            }
        }
        return orgIds;
    }

    private static boolean matches(String stored, String asked) {
        return stored == null || stored.isEmpty() || asked == null || stored.equals(asked);
    }
}
