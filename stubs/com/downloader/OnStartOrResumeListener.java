// Stand-in for PRDownloader's OnStartOrResumeListener (com.downloader): see PRDownloader.java.
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
