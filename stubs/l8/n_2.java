// Stand-in for OkHttp's HttpUrl.Builder: an absolute http or https URL.
package l8;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

public final class n_2 {
    private URL url;

    public void f(Object base, String input) {
        try {
            URI uri = new URI(input);
            String scheme = uri.getScheme();
            if (uri.getHost() == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
                throw new IllegalArgumentException("Expected an http or https URL: " + input);
            }
            url = uri.toURL();
        } catch (java.net.URISyntaxException | MalformedURLException e) {
            throw new IllegalArgumentException("Invalid URL: " + input, e);
        }
    }

    public URL c() {
        return url;
    }
}
