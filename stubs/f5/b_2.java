// Stand-in for two Kotlin and Filesystem-plugin helpers merged into one class: making a Pair,
// and turning a failure into the plugin's error code and message.
package f5;

import files.UnsupportedPathException;
import kotlin.Pair;

public final class b_2 {
    private b_2() {
    }

    public static <A, B> Pair<A, B> L(A first, B second) {
        return new Pair<>(first, second);
    }

    /** The error a call of methodName reports for failure. */
    public static s2.ErrorInfo N(String methodName, Throwable failure) {
        String code = failure instanceof o6.o_2 ? "OS-PLUG-FILE-0004"
                : failure instanceof UnsupportedPathException ? "OS-PLUG-FILE-0002" : "OS-PLUG-FILE-0010";
        return new s2.ErrorInfo(code, methodName + " failed: " + failure.getMessage());
    }
}
