package checks;

import kotlin.jvm.internal.Intrinsics;

/**
 * Null checks and null-safe equality, with the name of what is checked first.
 */
public final class Checks {
    private Checks() {
    }

    // Throws NullPointerException naming the parameter when value is null.
    public static void checkParameter(String name, Object value) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    // Throws NullPointerException "<expression> must not be null" when value is null.
    public static void checkExpressionValue(String expression, Object value) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
