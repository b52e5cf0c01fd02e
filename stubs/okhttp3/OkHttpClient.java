// Stand-in for OkHttp's client: its dispatcher.
package okhttp3;

public final class OkHttpClient {
    public final Dispatcher dispatcher = new Dispatcher();
}
