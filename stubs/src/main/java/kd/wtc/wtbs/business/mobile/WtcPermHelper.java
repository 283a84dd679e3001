// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.mobile;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.auth.stub.PermOrgs;
import org.apache.commons.lang3.tuple.Pair;

/** Permissions of the current user from the stand-in's permission store (see PermOrgs). */
public class WtcPermHelper {

    /**
     * Left: whether the user may act in every org; right: the permitted org ids (with every org, the ids of
     * all stored orgs, entity bos_org).
     */
    public static Pair<Boolean, List<Long>> getAllPermOrg(String appId, String entityId, String permItemId) {
        List<Long> orgIds = PermOrgs.permittedOrgs(RequestContext.get().getCurrUserId(), appId, entityId, permItemId);
        if (orgIds != null) {
            return Pair.of(Boolean.FALSE, orgIds);
        }
        DynamicObject[] orgs = new HRBaseServiceHelper("bos_org").loadDynamicObjectArray(new QFilter[0]);
        List<Long> all = new ArrayList<>(orgs.length);
        for (DynamicObject org : orgs) {
            all.add(org.getLong("id"));
        }
        return Pair.of(Boolean.TRUE, all);
    }
}
