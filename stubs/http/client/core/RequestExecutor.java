// Stands in for: http.client.core.RequestExecutor of the purchase SDK's HTTP client library (not
// on Maven Central). Runs one request on the calling thread.
package http.client.core;

public abstract class RequestExecutor {
    public abstract void execute();
}
