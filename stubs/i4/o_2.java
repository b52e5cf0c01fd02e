// Stand-in for Play services' Preconditions.
package i4;

public final class o_2 {
    public static <T> T e(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
