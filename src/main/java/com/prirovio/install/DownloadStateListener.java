package com.prirovio.install;

/**
 * Handed in by the library's caller through AppState.feedItems; told to refresh once an app it
 * shows is installed.
 */
public interface DownloadStateListener {
    /**
     * Takes no arguments, so the listener must re-read whatever it shows.
     */
    void refresh();
}
