// Stand-in for com.coolerfall.download, which no registry serves: a small replacement written
// from its callers (ActivityPakhsh, DownloadInstaller, Pandora), with only the members they use.
package com.coolerfall.download;

public interface Logger {
    void log(String message);
}
