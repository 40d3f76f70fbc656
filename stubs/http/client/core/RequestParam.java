// Stands in for: http.client.core.RequestParam of the purchase SDK's HTTP client library (not on
// Maven Central). One form parameter: an optional attachment and its text value.
package http.client.core;

public class RequestParam {

    final Object attachment;
    private final String value;

    public RequestParam(Object attachment, String value) {
        this.attachment = attachment;
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
