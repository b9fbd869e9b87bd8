/*
 * No-argument callback that JsonDownloader passes to DownloadAsync as its error handler.
 */
package net.melvoro.android;

public interface JsonDownloaderError {
    void onError();
}
