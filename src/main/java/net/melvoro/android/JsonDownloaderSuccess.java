/*
 * Callback taking a JSONObject, which JsonDownloader passes to DownloadAsync as its success
 * handler.
 */
package net.melvoro.android;

import org.json.JSONObject;

public interface JsonDownloaderSuccess {

    void onSuccess(JSONObject data);
}
