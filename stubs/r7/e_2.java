// Stand-in for Room's invalidation observer type.
package r7;

public interface e_2 {
}
