// Stands in for: http.client.core.RequestListener of the purchase SDK's HTTP client library (not
// on Maven Central).
package http.client.core;

public interface RequestListener {
    void onStateChanged(HttpRequest request, RequestState state);
}
