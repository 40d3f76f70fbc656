// Stand-in for PRDownloader's Error (com.downloader): why a download failed.
package com.downloader;

public class Error {
    private boolean isServerError;
    private boolean isConnectionError;

    Error(boolean isServerError, boolean isConnectionError) {
        this.isServerError = isServerError;
        this.isConnectionError = isConnectionError;
    }

    public boolean isServerError() {
        return isServerError;
    }

    public boolean isConnectionError() {
        return isConnectionError;
    }
}
