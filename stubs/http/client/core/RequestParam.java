// Stands in for: http.client.core.RequestParam of the purchase SDK's HTTP client library (not on
// Maven Central). One form parameter: its text value (the app sends no attachment).
package http.client.core;

public class RequestParam {

    private final String value;

    public RequestParam(Object attachment, String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
