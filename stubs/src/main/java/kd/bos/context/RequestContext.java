// Stand-in for the host platform: written from this project's call sites.
package kd.bos.context;

/**
 * The current user and org, read from the system properties kd.userId and kd.orgId on each call.
 * Without them the user is 1 and the org is 1 (the stored defaults of the stand-in).
 */
public class RequestContext {

    private static final long DEFAULT_USER_ID = 1L;

    private static final long DEFAULT_ORG_ID = 1L;

    private static final RequestContext INSTANCE = new RequestContext();

    private RequestContext() {
    }

    public static RequestContext get() {
        return INSTANCE;
    }

    public long getCurrUserId() {
        return Long.getLong("kd.userId", DEFAULT_USER_ID);
    }

    public long getOrgId() {
        return Long.getLong("kd.orgId", DEFAULT_ORG_ID);
    }
}
