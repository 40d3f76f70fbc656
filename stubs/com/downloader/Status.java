// Stand-in for PRDownloader's Status (com.downloader): UNKNOWN for an id the downloader does not
// hold (never started, finished, failed or cancelled).
package com.downloader;

public enum Status {
    QUEUED,
    RUNNING,
    PAUSED,
    UNKNOWN
}
