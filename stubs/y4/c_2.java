// Stand-in for Play services' OnCompleteListener.
package y4;

public interface c_2 {
    void f(h_2 task);
}
