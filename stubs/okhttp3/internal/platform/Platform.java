// Stand-in for OkHttp's Platform: no call-site stack trace is kept.
package okhttp3.internal.platform;

public final class Platform {
    private static final Platform PLATFORM = new Platform();

    public static Platform get() {
        return PLATFORM;
    }

    public Object getStackTraceForCloseable() {
        return null;
    }
}
