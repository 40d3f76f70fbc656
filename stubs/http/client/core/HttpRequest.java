// Stands in for: the small HTTP client library http.client.core used by the purchase SDK (not on
// Maven Central). One request: URL, form parameters, method, headers; after execution it holds the
// status, the response headers and, on failure, the error.
package http.client.core;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class HttpRequest {

    public enum Method {
        POST
    }

    final String url;
    final Map<String, RequestParam> params;
    final Method method;
    OutputStream outputStream;

    /** Request headers; after execution, the response headers (names in lower case). */
    public HashMap<String, String> headers;
    public boolean cacheAllowed;
    public int statusCode;
    public String error;
    /** The failure; its cause is the underlying I/O exception, if there was one. */
    public Exception exception;

    public HttpRequest(String url, Map<String, RequestParam> params, Method method) {
        this.url = url;
        this.params = params;
        this.method = method;
    }

    /** Where the response body is written. */
    public void setOutputStream(OutputStream outputStream) {
        this.outputStream = outputStream;
    }
}
