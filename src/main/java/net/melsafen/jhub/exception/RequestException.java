package net.melsafen.jhub.exception;

/**
 * A failed request, carrying the error code the caller puts on the answer object (an HTTP status,
 * or 98 no status, 401 bad signature, 460/461 SSL handshake).
 */
public class RequestException extends Exception {

    private final int errorCode;

    public RequestException(int errorCode) {
        super("request failed: " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
