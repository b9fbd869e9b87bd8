/*
 * Searches places by name against a remote geonames JSON endpoint in the background, using the
 * query passed to execute and the language code from the constructor. Each array row becomes a
 * City. Name, lat, lon, timezone and code are required, while state and country fall back to
 * empty, and candle minutes and elevation fall back to zero. The list, possibly partial, is
 * delivered to the completion callback on the main thread.
 */
package net.melvoro.android.tasks;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import net.melvoro.android.CalJApp;
import net.melvoro.jdate.City;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoNamesSearchAsyncTask extends AsyncTask<String, Integer, List<City>> {
    private final String languageCode;
    private final OnGeoNamesSearchComplete onComplete;

    public GeoNamesSearchAsyncTask(String languageCode, OnGeoNamesSearchComplete onComplete) {
        this.languageCode = languageCode;
        this.onComplete = onComplete;
    }


    @Override
    protected List<City> doInBackground(String... params) {
        // Only the first execute argument is used, and calling execute with none throws.
        final String query = params[0];

        final List<City> resultAl = new ArrayList<>();
        try
        {
            final JSONArray cities = new Wget()
                    .withUrl("https://a.appmaker.example/geonames.json")
                    .withQueryParam("l", languageCode)
                    .withQueryParam("n", query)
                    .withHeader("User-Agent", "CalJ/" + CalJApp.getInstance().getAppVersion() + " Android")
                    .jsonArray();

            for(int j=0; j<cities.length(); j++)
            {
                JSONObject row = cities.getJSONObject(j);

                // getString throws JSONException when a key is missing, which ends the loop at
                // this row. For example, if row 3 of 5 lacks lat, rows 0 to 2 are returned.
                final String name = row.getString("name");
                final String lat = row.getString("lat");
                final String lon = row.getString("lon");
                final String timezone = row.getString("timezone");
                // optString yields an empty string for a missing key rather than throwing, so the
                // row is still kept.
                final String admin1Name = row.optString("adminName");


                final String code = row.getString("code");
                // optInt gives 0 when the key is absent or not a number.
                final int min = row.optInt("min", 0);
                final int el = row.optInt("el", 0);
                final String c = row.optString("country");

                resultAl.add(City.builder().name(name).countryName(c).state(admin1Name).lat(lat).lon(lon).tz(timezone).code(code).candleMinutes(min).elevation(el).build());
            }
        }
        catch(JSONException jse){
            // keep the cities parsed so far
        }
        // The list is empty when the array has no rows or its first row fails to parse.
        return resultAl;
    }

    @Override
    protected void onPostExecute(List<City> result) {
        this.onComplete.onComplete(result);
    }
}
