package app.work;

/**
 * Four slots whose meaning depends on kind. Kind 6 is an HTTP request builder: first the URL,
 * second the method, third the headers.
 */
public final class MultiHolder {
    public Object first;
    public Object second;
    public Object third;
    public Object fourth;

    public MultiHolder(int kind) {
        if (kind == 6) {
            second = "GET";
            third = new f6.a_2();
        }
    }
}
