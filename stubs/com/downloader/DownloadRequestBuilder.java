// Stand-in for PRDownloader's DownloadRequestBuilder (com.downloader): see PRDownloader.java.
package com.downloader;

public class DownloadRequestBuilder {
    private final String url, dirPath, fileName;

    DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    /**
     * The library builder also offers tag, priority, header and timeout setters, which this stub
     * lacks.
     */
    public DownloadRequest build() {
        return new DownloadRequest(url, dirPath, fileName);
    }
}
