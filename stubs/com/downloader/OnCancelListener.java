// Stand-in for PRDownloader's OnCancelListener (com.downloader): see PRDownloader.java.
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}
