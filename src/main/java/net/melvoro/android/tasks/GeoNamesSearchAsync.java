/*
 * Looks up cities by name on a one-shot worker thread and delivers the list to a callback on the
 * main thread. doInBackground sends the language and name as query parameters, reads a JSON array
 * and builds one City per element; play posts that list back through the main-looper handler.
 */
package net.melvoro.android.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.melvoro.android.CalJApp;
import net.melvoro.jdate.City;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches cities by name in the background and reports them on the main thread.
 ****************************************************************/
public class GeoNamesSearchAsync {
  public static void play(String language, String name, OnGeoNamesSearchComplete complete) {
    ExecutorService executor = Executors.newSingleThreadExecutor();
    Handler handler = new Handler(Looper.getMainLooper());

    executor.execute(() -> {
      List<City> ret = doInBackground(language, name);

      handler.post(() ->
          complete.onComplete(ret)
      );
    });
    // shutdown lets the submitted search finish before the thread ends.
    executor.shutdown();
  }

  protected static List<City> doInBackground(String language, String name) {
    List<City> cities = new ArrayList<City>();
    try {
      // jsonArray never returns null: download or parse failures give an empty array, so the loop
      // runs zero times.
      JSONArray result = new Wget().withUrl("https://a.luach.example/geonames.json")
          .withQueryParam("l", language).withQueryParam("n", name)
          .withHeader("User-Agent", "CalJ/" + CalJApp.getInstance().getAppVersion() + " Android")
          .jsonArray();

      for (int i = 0; i < result.length(); ++i) {
        JSONObject current = result.getJSONObject(i);
        // name, lat, lon, timezone and code are required, and a missing one throws and ends the
        // loop; state and country default to empty strings.
        String cityName = current.getString("name");
        String lat = current.getString("lat");
        String lon = current.getString("lon");
        String tz = current.getString("timezone");
        String state = current.optString("adminName");
        String code = current.getString("code");
        // Missing candle minutes and elevation default to 0.
        int minutes = current.optInt("min", 0);
        int elevation = current.optInt("el", 0);
        String country = current.optString("country");
        City city = City.builder().name(cityName).countryName(country).state(state).lat(lat).lon(lon).tz(tz).code(code).candleMinutes(minutes).elevation(elevation).build();
        cities.add(city);
      }

    } catch (JSONException e) {
      // Stop parsing, the cities read so far are returned
    }
    // Holds every city read before the first failing element, or is empty when nothing matched.
    return cities;
  }

}
