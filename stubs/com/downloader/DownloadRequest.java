// Stand-in for PRDownloader's DownloadRequest (com.downloader): one HTTP download to
// dirPath/fileName, run on PRDownloader's background threads. The bytes go to fileName + ".temp"
// first, so a pause can resume with a Range request; every listener is called on the main thread.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Future;

public class DownloadRequest {
    final String url, dirPath, fileName;
    int downloadId;
    volatile Status status = Status.RUNNING;
    Future<?> future;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /**
     * This stub numbers downloads with a running counter, so starting the same url, dirPath and
     * fileName again gets a new id; PRDownloader itself derives the id from those three values, so
     * a repeat gives the same id.
     */
    public int start(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
        return PRDownloader.start(this);
    }

    File tempFile() {
        return new File(dirPath, fileName + ".temp");
    }

    // Runs on a background thread until done, failed, paused or cancelled.
    void run() {
        post(new Runnable() {
            @Override
            public void run() {
                if (onStartOrResumeListener != null) onStartOrResumeListener.onStartOrResume();
            }
        });
        HttpURLConnection connection = null;
        try {
            new File(dirPath).mkdirs();
            File temp = tempFile();
            long done = temp.exists() ? temp.length() : 0;
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(PRDownloader.config.connectTimeout);
            connection.setReadTimeout(PRDownloader.config.readTimeout);
            if (done > 0)
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            int code = connection.getResponseCode();
            if (code >= 400) {
                fail(true, false);
                return;
            }
            if (code != HttpURLConnection.HTTP_PARTIAL)
                done = 0;
            long length = connection.getContentLength();
            final long total = length < 0 ? -1 : done + length;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp, done > 0);
            byte[] buffer = new byte[8192];
            long lastReport = 0;
            int read;
            try {
                while (status == Status.RUNNING && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    long now = System.currentTimeMillis();
                    if (now - lastReport > 200) {
                        lastReport = now;
                        progress(done, total);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (status == Status.PAUSED) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (onPauseListener != null) onPauseListener.onPause();
                    }
                });
                return;
            }
            if (status != Status.RUNNING)
                return;
            progress(done, total);
            File file = new File(dirPath, fileName);
            file.delete();
            if (!temp.renameTo(file))
                throw new IOException("rename failed: " + file);
            PRDownloader.remove(downloadId);
            post(new Runnable() {
                @Override
                public void run() {
                    if (onDownloadListener != null) onDownloadListener.onDownloadComplete();
                }
            });
        } catch (IOException e) {
            if (status == Status.RUNNING)
                fail(false, true);
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    private void progress(long current, long total) {
        final Progress progress = new Progress(current, total);
        post(new Runnable() {
            @Override
            public void run() {
                if (onProgressListener != null) onProgressListener.onProgress(progress);
            }
        });
    }

    private void fail(boolean serverError, boolean connectionError) {
        PRDownloader.remove(downloadId);
        tempFile().delete();
        final Error error = new Error(serverError, connectionError);
        post(new Runnable() {
            @Override
            public void run() {
                if (onDownloadListener != null) onDownloadListener.onError(error);
            }
        });
    }

    void cancelled() {
        tempFile().delete();
        post(new Runnable() {
            @Override
            public void run() {
                if (onCancelListener != null) onCancelListener.onCancel();
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
