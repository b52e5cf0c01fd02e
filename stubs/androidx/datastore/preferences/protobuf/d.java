// Stand-in for the protobuf runtime's string-joining helper.
package androidx.datastore.preferences.protobuf;

public final class d {
    public static String j(String first, String second, String third) {
        return first + second + third;
    }
}
