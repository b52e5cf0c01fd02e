// Stand-in for Play services' Task: complete once, with an exception on failure.
package y4;

public class h_2 {
    public boolean complete;
    public Exception exception;
}
