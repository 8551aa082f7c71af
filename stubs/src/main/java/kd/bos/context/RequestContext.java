// Stand-in for the host's request context: the current user (the scenario's "user"), per thread.
package kd.bos.context;

/**
 * Tenant, account and language are fixed here, unlike the platform's context, which gives the
 * current request's.
 */
public class RequestContext {
    private static volatile RequestContext global = new RequestContext(1L);
    private static final ThreadLocal<RequestContext> CURRENT = new ThreadLocal<>();
    private final long userId;

    public RequestContext(long userId) {
        this.userId = userId;
    }

    public static RequestContext get() {
        RequestContext c = CURRENT.get();
        return c != null ? c : global;
    }

    public static void set(RequestContext context) {
        CURRENT.set(context);
    }

    public static void setGlobal(RequestContext context) {
        global = context;
        CURRENT.remove();
    }

    public long getCurrUserId() {
        return userId;
    }

    public String getTenantId() {
        return "tenant";
    }

    public String getAccountId() {
        return "account";
    }

    public Lang getLang() {
        return Lang.zh_CN;
    }

    /** The user's language. */
    public enum Lang {
        zh_CN
    }
}
