// Stand-in for OkHttp's Response: the status code and the body.
package okhttp3;

public final class Response {
    public final int code;
    public final ResponseBody body;

    public Response(int code, ResponseBody body) {
        this.code = code;
        this.body = body;
    }
}
