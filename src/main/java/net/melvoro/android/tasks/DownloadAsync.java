/*
 * Fetches a URL with the app's identifying headers and the given query parameters on a one-shot
 * worker thread, then parses the body as a JSON object on the main thread. play starts the worker,
 * doInBackground returns the body paired with an I/O-failure flag, and onPostExecute turns that
 * pair into at most one callback.
 */
package net.melvoro.android.tasks;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Pair;

import net.melvoro.android.CalJApp;
import net.melvoro.android.JsonDownloaderError;
import net.melvoro.android.JsonDownloaderSuccess;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads a JSON object in the background and hands it to the callbacks on the main thread.
 *
 ****************************************************************/
public class DownloadAsync {
  public static void play(String url, Map<String, String> params, JsonDownloaderSuccess success, JsonDownloaderError error) {
    // A new single-thread executor per call; the shutdown below lets the queued task finish and
    // then lets the thread end.
    ExecutorService executor = Executors.newSingleThreadExecutor();
    // Bound to the main looper so that both callbacks run on the UI thread.
    Handler handler = new Handler(Looper.getMainLooper());

    executor.execute(() -> {
      Pair<String, Boolean> result = doInBackground(url, params);

      handler.post(() -> {
        onPostExecute(result.component1(), result.component2(), success, error);
      });
    });
    executor.shutdown();

  }

  protected static Pair<String, Boolean> doInBackground(String url, Map<String, String> params) {

    // Every request carries the app version, device ID and current city; a null city is sent as an
    // empty header value.
    Wget toGet = new Wget().withUrl(url)
        .withHeader("User-Agent", "CalJ/" + CalJApp.getInstance().getAppVersion() + " Android")
        .withHeader("X-CalJVersion", CalJApp.getInstance().getAppVersion())
        .withHeader("X-CalJDevice", CalJApp.getInstance().getDeviceID())
        .withHeader("X-CalJCity", (CalJApp.getInstance().getCity() == null) ? "" : CalJApp.getInstance().getCity().toString());

    for (Map.Entry<String, String> param : params.entrySet()) {
      toGet.withQueryParam(param.getKey(), param.getValue());
    }

    // result stays null and error becomes true when the read throws IOException; Wget.response can
    // also return null without throwing, which leaves error false.
    String result = null;
    boolean error = false;
    try {
      result = toGet.response();
    } catch (IOException e) {
      error = true;
    }

    return new Pair<String, Boolean>(result, error);
  }

  protected static void onPostExecute(String ret, boolean resultError, JsonDownloaderSuccess success, JsonDownloaderError error) {
    JSONObject retObj = null;

    // A parsable body clears the flag even if resultError was set, and a body that is not a JSON
    // object sets it.
    boolean hasError = resultError;
    if (ret != null) {
      try {
        retObj = new JSONObject(ret);
        hasError = false;
      } catch (JSONException e) {
        hasError = true;
      }
    }

    // A null body with no I/O error matches neither branch, so no callback runs; the error
    // callback is optional.
    if (hasError) {
      if (error != null) {
        error.onError();
      }
    } else if (retObj != null) {
      success.onSuccess(retObj);
    }
  }

}
