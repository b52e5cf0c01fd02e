// Stand-in for the live-update plugin's download progress callback.
package k6;

public interface b_2 {
    void a(long downloaded, long total);
}
