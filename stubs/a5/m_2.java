// Stand-in for Play services' task listener registry: the listeners and their lock.
package a5;

import java.util.HashSet;
import java.util.Set;

public final class m_2 {
    public final Object f = new Object();
    public final Set<y4.i_2> e = new HashSet<>();
}
