// Stand-in for the Filesystem plugin's helper that turns a failure into its error code and message.
package f5;

import files.UnsupportedPathException;

public final class b_2 {
    private b_2() {
    }

    /** The error a call of methodName reports for failure. */
    public static s2.ErrorInfo N(String methodName, Throwable failure) {
        String code = failure instanceof o6.o_2 ? "OS-PLUG-FILE-0004"
                : failure instanceof UnsupportedPathException ? "OS-PLUG-FILE-0002" : "OS-PLUG-FILE-0010";
        return new s2.ErrorInfo(code, methodName + " failed: " + failure.getMessage());
    }
}
