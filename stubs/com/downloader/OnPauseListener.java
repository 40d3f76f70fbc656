// Stand-in for PRDownloader's OnPauseListener (com.downloader): see PRDownloader.java.
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
