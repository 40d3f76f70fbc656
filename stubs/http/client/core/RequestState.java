// Stands in for: http.client.core.RequestState of the purchase SDK's HTTP client library (not on
// Maven Central). The state reported to a RequestListener.
package http.client.core;

public enum RequestState {
    ERROR
}
