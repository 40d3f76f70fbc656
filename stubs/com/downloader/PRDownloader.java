// Stand-in for PRDownloader (com.downloader), the file download library: the same calls, written
// from this app's use of them. download(url, dirPath, fileName).build()...start(listener) fetches
// the URL over HTTP on a background thread into dirPath/fileName and reports progress, completion
// and errors on the main thread. Ids stay known while running or paused; afterwards getStatus
// answers UNKNOWN.
package com.downloader;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class PRDownloader {
    static PRDownloaderConfig config = new PRDownloaderConfig();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Map<Integer, DownloadRequest> REQUESTS = new HashMap<>();

    public static void initialize(Context context) {
        initialize(context, new PRDownloaderConfig());
    }

    public static void initialize(Context context, PRDownloaderConfig downloaderConfig) {
        config = downloaderConfig;
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    static int start(DownloadRequest request) {
        request.downloadId = NEXT_ID.getAndIncrement();
        synchronized (REQUESTS) {
            REQUESTS.put(request.downloadId, request);
        }
        submit(request);
        return request.downloadId;
    }

    private static void submit(final DownloadRequest request) {
        final java.util.concurrent.Future<?> previous = request.future;
        request.status = Status.RUNNING;
        request.future = EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                // a resumed download waits for its paused run to close the file first
                try {
                    if (previous != null) previous.get();
                } catch (Exception ignored) {
                }
                request.run();
            }
        });
    }

    static void remove(int downloadId) {
        synchronized (REQUESTS) {
            REQUESTS.remove(downloadId);
        }
    }

    private static DownloadRequest get(int downloadId) {
        synchronized (REQUESTS) {
            return REQUESTS.get(downloadId);
        }
    }

    public static Status getStatus(int downloadId) {
        DownloadRequest request = get(downloadId);
        return request == null ? Status.UNKNOWN : request.status;
    }

    public static void pause(int downloadId) {
        DownloadRequest request = get(downloadId);
        if (request != null && request.status == Status.RUNNING)
            request.status = Status.PAUSED;
    }

    public static void resume(int downloadId) {
        DownloadRequest request = get(downloadId);
        if (request != null && request.status == Status.PAUSED)
            submit(request);
    }

    public static void cancel(int downloadId) {
        DownloadRequest request;
        synchronized (REQUESTS) {
            request = REQUESTS.remove(downloadId);
        }
        if (request != null) {
            request.status = Status.UNKNOWN;
            request.cancelled();
        }
    }

    public static void cancelAll() {
        Integer[] ids;
        synchronized (REQUESTS) {
            ids = REQUESTS.keySet().toArray(new Integer[0]);
        }
        for (Integer id : ids)
            cancel(id);
    }
}
