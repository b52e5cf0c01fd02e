// Stand-in for OkHttp's client: its dispatcher.
package l8;

public final class s_2 {
    public final k_2 a = new k_2();
}
