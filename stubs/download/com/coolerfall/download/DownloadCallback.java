// Stand-in for com.coolerfall.download, which no registry serves: a small replacement written
// from its callers (ActivityPakhsh, DownloadInstaller, Pandora), with only the members they use.
package com.coolerfall.download;

/**
 * Told of a download's steps, always on the main thread; override the ones wanted.
 */
public class DownloadCallback {
    public void onStart(int downloadId, long totalBytes) {
    }

    public void onRetry(int downloadId) {
    }

    public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
    }

    public void onSuccess(int downloadId, String filePath) {
    }

    public void onFailure(int downloadId, int statusCode, String errMsg) {
    }
}
