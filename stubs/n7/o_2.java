// Stand-in for Kotlin's startsWith helper.
package n7;

import kotlin.text.StringsKt;

public final class o_2 {
    private o_2() {
    }

    // Whether text starts with prefix, ignoring case when ignoreCase is set.
    public static boolean p0(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }
}
