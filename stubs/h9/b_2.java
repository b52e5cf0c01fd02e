// Stand-in for OkHttp's header checks.
package h9;

public final class b_2 {
    /** A header name: not empty, printable ASCII only. */
    public static void u(String name) {
        if (name.isEmpty() || !name.chars().allMatch(c -> c >= 0x21 && c <= 0x7e)) {
            throw new IllegalArgumentException("Unexpected header name: " + name);
        }
    }

    /** A header value: tab or printable ASCII only. */
    public static void v(String value, String name) {
        if (!value.chars().allMatch(c -> c == '\t' || (c >= 0x20 && c <= 0x7e))) {
            throw new IllegalArgumentException("Unexpected char in " + name + " value");
        }
    }

    public static void d(f6.a_2 headers, String name, String value) {
        headers.namesAndValues.add(name);
        headers.namesAndValues.add(value.trim());
    }
}
