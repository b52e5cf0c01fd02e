// Stand-in for OkHttp's Response: the status code and the body.
package l8;

public final class Response {
    public final int code;
    public final x_2 body;

    public Response(int code, x_2 body) {
        this.code = code;
        this.body = body;
    }
}
