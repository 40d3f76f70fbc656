// Stands in for: http.client.core.HttpRequestExecutor of the purchase SDK's HTTP client library
// (not on Maven Central). Sends the request over HttpURLConnection with its parameters
// form-encoded, writes the response body to the request's output stream and replaces the request's
// headers with the response headers. A failure (no connection, or a status outside 2xx) is stored
// on the request and reported to the listener as ERROR.
package http.client.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HttpRequestExecutor extends RequestExecutor {

    private final HttpRequest request;
    private final RequestListener listener;

    public HttpRequestExecutor(HttpRequest request, RequestListener listener) {
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void execute() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setRequestMethod(request.method.name());
            connection.setUseCaches(request.cacheAllowed);
            if (request.headers != null) {
                for (Map.Entry<String, String> header : request.headers.entrySet())
                    connection.setRequestProperty(header.getKey(), header.getValue());
            }
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(formBody().getBytes(StandardCharsets.UTF_8));
            }

            request.statusCode = connection.getResponseCode();
            if (request.statusCode < 200 || request.statusCode > 299) {
                fail(new IOException("HTTP " + request.statusCode), null);
                return;
            }
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (request.outputStream != null)
                        request.outputStream.write(buffer, 0, n);
                }
            }
            HashMap<String, String> responseHeaders = new HashMap<>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && !header.getValue().isEmpty())
                    responseHeaders.put(header.getKey().toLowerCase(Locale.US), header.getValue().get(0));
            }
            request.headers = responseHeaders;
        } catch (IOException e) {
            fail(new IOException(e.getMessage(), e), e.toString());
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    private void fail(Exception exception, String error) {
        request.exception = exception;
        request.error = error != null ? error : exception.getMessage();
        listener.onStateChanged(request, RequestState.ERROR);
    }

    private String formBody() throws IOException {
        StringBuilder body = new StringBuilder();
        if (request.params != null) {
            for (Map.Entry<String, RequestParam> param : request.params.entrySet()) {
                if (body.length() > 0)
                    body.append('&');
                body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue().getValue(), "UTF-8"));
            }
        }
        return body.toString();
    }
}
