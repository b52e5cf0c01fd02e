package f5;

import kotlin.Pair;

public final class b_2 {
    private b_2() {
    }

    public static <A, B> Pair<A, B> L(A first, B second) {
        return new Pair<>(first, second);
    }
}
