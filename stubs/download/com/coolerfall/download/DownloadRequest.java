// Stand-in for com.coolerfall.download, which no registry serves: a small replacement written
// from its callers (ActivityPakhsh, DownloadInstaller, Pandora), with only the members they use.
package com.coolerfall.download;

import java.util.concurrent.TimeUnit;

public class DownloadRequest {
    final String url;
    final String destinationFilePath;
    final int retryTime;
    final long retryIntervalMs;
    final long progressIntervalMs;
    final DownloadCallback downloadCallback;

    private DownloadRequest(Builder builder) {
        url = builder.url;
        destinationFilePath = builder.destinationFilePath;
        retryTime = builder.retryTime;
        retryIntervalMs = builder.retryIntervalMs;
        progressIntervalMs = builder.progressIntervalMs;
        downloadCallback = builder.downloadCallback;
    }

    public static class Builder {
        String url;
        String destinationFilePath;
        int retryTime = 0;
        long retryIntervalMs = 0;
        long progressIntervalMs = 1000;
        DownloadCallback downloadCallback = new DownloadCallback();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder destinationFilePath(String path) {
            destinationFilePath = path;
            return this;
        }

        /** How many times a failed download is tried again. */
        public Builder retryTime(int times) {
            retryTime = times;
            return this;
        }

        public Builder retryInterval(long interval, TimeUnit unit) {
            retryIntervalMs = unit.toMillis(interval);
            return this;
        }

        public Builder progressInterval(long interval, TimeUnit unit) {
            progressIntervalMs = unit.toMillis(interval);
            return this;
        }

        public Builder downloadCallback(DownloadCallback callback) {
            downloadCallback = callback;
            return this;
        }

        /** One queue here: requests run in the order they are added. */
        public Builder priority(Priority priority) {
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
