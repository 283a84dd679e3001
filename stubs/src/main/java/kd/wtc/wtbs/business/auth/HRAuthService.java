// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.auth;

import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.wtc.wtbs.business.auth.stub.PermOrgs;

/** Data rules from the stand-in's permission store (see PermOrgs). */
public class HRAuthService {

    private static final HRAuthService INSTANCE = new HRAuthService();

    public static HRAuthService getInstance() {
        return INSTANCE;
    }

    /**
     * A filter over attendance files: every row when the user may act in every org, else the rows whose
     * "org" is one of the user's permitted orgs.
     */
    public QFilter getDataRule(long userId, String appId, String entityId, String permItemId,
            Map<String, Object> params) {
        List<Long> orgIds = PermOrgs.permittedOrgs(userId, appId, entityId, permItemId);
        if (orgIds == null) {
            return new QFilter("id", "is not null", null);
        }
        return new QFilter("org.id", "in", orgIds);
    }
}
