// Stand-in for OkHttp's Headers.Builder: names and values in order.
package f6;

import java.util.ArrayList;
import java.util.List;

public final class a_2 {
    public final List<String> namesAndValues = new ArrayList<>();
}
