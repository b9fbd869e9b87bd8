/*
 * Fetches a URL on a background thread, tagging the request with headers for app version, device
 * ID and current city, plus caller-supplied query parameters. The body is then parsed as a JSON
 * object on the main thread. A parsed object goes to the success callback. A network IOException
 * or an unparsable body goes to the optional error callback. The failed flag carries the network
 * outcome from doInBackground to onPostExecute.
 */
package net.melvoro.android.tasks;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.Map;

import net.melvoro.android.CalJApp;
import net.melvoro.android.JsonDownloaderError;
import net.melvoro.android.JsonDownloaderSuccess;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadAsyncTask extends AsyncTask<Void, Void, String> {
    private final String url;
    private final Map<String, String> parameters;
    private final JsonDownloaderSuccess onSuccess;
    private final JsonDownloaderError onError;
    /**
     * Set in either phase, and onPostExecute reads it last, so it reflects the final outcome.
     */
    private boolean failed = false;

    public DownloadAsyncTask(String url, Map<String, String> parameters, JsonDownloaderSuccess onSuccess, JsonDownloaderError onError) {
        this.url = url;
        this.parameters = parameters;
        this.onSuccess = onSuccess;
        this.onError = onError;

    }

    @Override
    protected String doInBackground(Void... params) {
        // The city header sends an empty value when no city is set, instead of calling toString on
        // null.
        final Wget wget = new Wget()
                .withUrl(url)
                .withHeader("User-Agent", "CalJ/" + CalJApp.getInstance().getAppVersion() + " Android")
                .withHeader("X-CalJVersion", CalJApp.getInstance().getAppVersion())
                .withHeader("X-CalJDevice", CalJApp.getInstance().getDeviceID())
                .withHeader("X-CalJCity", CalJApp.getInstance().getCity() == null ? "" : CalJApp.getInstance().getCity().toString());

        // parameters must be non-null, and an empty map adds no query parameters.
        for(Map.Entry<String, String> entry : parameters.entrySet()) {
            wget.withQueryParam(entry.getKey(), entry.getValue());
        }

        String response = null;
        try {
            response = wget.response();
        }
        catch(IOException ex) {
            // response stays null, so onPostExecute skips parsing and goes straight to the error
            // check.
            failed = true;
        }

        return response;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        // A null body with failed still false reaches neither callback.
        if(s != null) {
            try {
                JSONObject response = new JSONObject(s);
                this.onSuccess.onSuccess(response);
                failed = false;
            } catch (JSONException e) {
                failed = true;
            }
        }

        // onError may be null, in which case a failure produces no callback at all.
        if(failed && this.onError != null) {
            this.onError.onError();
        }
    }

}
