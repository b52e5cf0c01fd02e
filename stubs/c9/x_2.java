// Stand-in for Okio's Timeout: no deadline.
package c9;

public final class x_2 {
}
