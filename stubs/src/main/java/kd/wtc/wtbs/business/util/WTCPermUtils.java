// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.util;

import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.permission.api.HasPermOrgResult;
import kd.wtc.wtbs.business.auth.stub.PermOrgs;

/** Permissions of the current user from the stand-in's permission store (see PermOrgs). */
public class WTCPermUtils {

    /** A user without any permission row is not restricted, which is what a super user is. */
    public static boolean isSuperUser() {
        return PermOrgs.permittedOrgs(RequestContext.get().getCurrUserId(), null, null, null) == null;
    }

    public static HasPermOrgResult getAllPermOrgs(String appId, String entityId) {
        List<Long> orgIds = PermOrgs.permittedOrgs(RequestContext.get().getCurrUserId(), appId, entityId, null);
        return orgIds == null ? new HasPermOrgResult(true, null) : new HasPermOrgResult(false, orgIds);
    }
}
