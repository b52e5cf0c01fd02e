// Stand-in for OkHttp's HttpUrl.Builder: an absolute http or https URL.
package okhttp3;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

/**
 * Unlike OkHttp, which resolves relative input against the base, this stub ignores the base, so
 * relative input throws.
 */
public final class HttpUrl {
    private HttpUrl() {
    }

    public static final class Builder {
        private URL url;

        public void parse(Object base, String input) {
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

        public URL build() {
            return url;
        }
    }
}
