// Stand-in for com.coolerfall.download, which no registry serves: a small replacement written
// from its callers (ActivityPakhsh, DownloadInstaller, Pandora), with only the members they use.
package com.coolerfall.download;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads each added request on a thread pool into its destination file, trying again up to
 * its retryTime, and calls its callback on the main thread. A canceled download stops, its
 * partial file is deleted, and it calls back no more.
 */
public class DownloadManager {
    private final Handler mainHandler;
    private final OkHttpDownloader downloader;
    private final ExecutorService executor;
    private final Logger logger;
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Set<Integer> canceled = Collections.synchronizedSet(new HashSet<Integer>());

    private DownloadManager(Builder builder) {
        mainHandler = new Handler(builder.context.getMainLooper());
        downloader = builder.downloader != null ? builder.downloader : OkHttpDownloader.create(new OkHttpClient());
        executor = Executors.newFixedThreadPool(builder.threadPoolSize);
        logger = builder.logger;
    }

    /** Queues the request and returns its download id. */
    public int add(final DownloadRequest request) {
        final int id = nextId.getAndIncrement();
        executor.execute(() -> download(id, request));
        return id;
    }

    public void cancel(int downloadId) {
        canceled.add(downloadId);
    }

    private void download(int id, DownloadRequest request) {
        DownloadCallback callback = request.downloadCallback;
        int statusCode = -1;
        String message = "";
        for (int attempt = 0; attempt <= request.retryTime && !canceled.contains(id); attempt++) {
            if (attempt > 0) {
                log("retry " + attempt + " of " + request.url);
                post(id, () -> callback.onRetry(id));
                try {
                    Thread.sleep(request.retryIntervalMs);
                } catch (InterruptedException e) {
                    return;
                }
            }
            try (Response response = downloader.client.newCall(new Request.Builder().url(request.url).build()).execute()) {
                statusCode = response.code();
                message = response.message();
                if (!response.isSuccessful())
                    continue;
                if (save(id, request, response))
                    return;
            } catch (IOException e) {
                message = e.toString();
            }
            log("failed " + request.url + ": " + statusCode + " " + message);
        }
        final int code = statusCode;
        final String errMsg = message;
        post(id, () -> callback.onFailure(id, code, errMsg));
    }

    /** Writes the body to the destination; false when canceled on the way. */
    private boolean save(int id, DownloadRequest request, Response response) throws IOException {
        DownloadCallback callback = request.downloadCallback;
        long total = response.body().contentLength();
        post(id, () -> callback.onStart(id, total));
        File file = new File(request.destinationFilePath);
        file.getParentFile().mkdirs();
        long written = 0;
        long lastReport = 0;
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                if (canceled.contains(id))
                    break;
                out.write(buffer, 0, n);
                written += n;
                long now = System.currentTimeMillis();
                if (written == total || now - lastReport >= request.progressIntervalMs) {
                    lastReport = now;
                    long bytes = written;
                    post(id, () -> callback.onProgress(id, bytes, total));
                }
            }
        }
        if (canceled.contains(id)) {
            file.delete();
            return false;
        }
        post(id, () -> callback.onSuccess(id, file.getAbsolutePath()));
        return true;
    }

    private void post(int id, Runnable call) {
        mainHandler.post(() -> {
            if (!canceled.contains(id))
                call.run();
        });
    }

    private void log(String message) {
        if (logger != null)
            logger.log(message);
    }

    public static class Builder {
        Context context;
        OkHttpDownloader downloader;
        int threadPoolSize = 3;
        Logger logger;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder downloader(OkHttpDownloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder threadPoolSize(int size) {
            threadPoolSize = size;
            return this;
        }

        public Builder logger(Logger logger) {
            this.logger = logger;
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(this);
        }
    }
}
