// Stand-in for OkHttp's Platform: no call-site stack trace is kept.
package w8;

public final class e_2 {
    public static final e_2 a = new e_2();

    public Object h() {
        return null;
    }
}
