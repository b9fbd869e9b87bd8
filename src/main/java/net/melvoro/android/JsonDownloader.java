/*
 * Collects a URL, key/value parameters, a success callback and an error callback, then goAsync
 * passes them all to DownloadAsync.play. Values are read only when goAsync runs, so set them
 * first; a repeated key replaces the earlier value.
 */
package net.melvoro.android;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import net.melvoro.android.tasks.DownloadAsync;

public class JsonDownloader {
    private final String url;
    private final Map<String, String> parameters;
    private JsonDownloaderSuccess onSuccess;
    private JsonDownloaderError onError;

    public JsonDownloader(@NonNull String url) {
        this.url = url;
        this.parameters = new HashMap<>();
    }

    public JsonDownloader withParam(@NonNull String key, @NonNull String value) {
        this.parameters.put(key, value);
        return this;
    }

    public JsonDownloader withOnSuccess(@NonNull JsonDownloaderSuccess json) {
        this.onSuccess = json;
        return this;
    }

    public void setOnError(JsonDownloaderError onError) {
        this.onError = onError;
    }

    public void goAsync() {
        DownloadAsync.play(url, parameters, onSuccess, onError);
    }
}
