// Stand-in for com.coolerfall.download, which no registry serves: a small replacement written
// from its callers (ActivityPakhsh, DownloadInstaller, Pandora), with only the members they use.
package com.coolerfall.download;

import okhttp3.OkHttpClient;

/**
 * The HTTP client that the manager downloads with.
 */
public class OkHttpDownloader {
    final OkHttpClient client;

    private OkHttpDownloader(OkHttpClient client) {
        this.client = client;
    }

    public static OkHttpDownloader create(OkHttpClient client) {
        return new OkHttpDownloader(client);
    }
}
