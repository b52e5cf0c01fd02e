// Stand-in for OkHttp's header checks.
package okhttp3.internal;

import okhttp3.Headers;

public final class _HeadersCommonKt {
    /** A header name: not empty, printable ASCII only. */
    public static void headersCheckName(String name) {
        if (name.isEmpty() || !name.chars().allMatch(c -> c >= 0x21 && c <= 0x7e)) {
            throw new IllegalArgumentException("Unexpected header name: " + name);
        }
    }

    /** A header value: tab or printable ASCII only. */
    public static void headersCheckValue(String value, String name) {
        if (!value.chars().allMatch(c -> c == '\t' || (c >= 0x20 && c <= 0x7e))) {
            throw new IllegalArgumentException("Unexpected char in " + name + " value");
        }
    }

    public static void commonAddLenient(Headers.Builder headers, String name, String value) {
        headers.namesAndValues.add(name);
        headers.namesAndValues.add(value.trim());
    }
}
