// Stand-in for OkHttp's Headers.Builder: names and values in order.
package okhttp3;

import java.util.ArrayList;
import java.util.List;

public final class Headers {
    private Headers() {
    }

    public static final class Builder {
        public final List<String> namesAndValues = new ArrayList<>();
    }
}
