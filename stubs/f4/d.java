// Stand-in for Play services' GoogleApiAvailability: its one instance.
package f4;

public class d {
    public static final d c = new d();
}
