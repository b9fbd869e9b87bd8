/*
 * Turns coordinates into a City. First a placeholder is built, named from the coordinates and
 * given the device time zone; then a place-name service is queried with the coordinates and
 * language, and its reply fills in the name, region, country, time zone and other fields.
 * onComplete gets the filled city. onFailure gets the same object, possibly partly filled, when
 * the reply cannot be read or the download fails.
 */
package net.melvoro.android.tasks;

import java.util.Locale;
import java.util.TimeZone;

import net.melvoro.android.JsonDownloader;
import net.melvoro.jdate.City;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceNameResolver {
  public void resolve(
      double lat,
      double lng,
      String language,
      String capitalName,
      String liberatedName,
      Callback onComplete,
      Callback onFailure
  ) {
    String timezone = TimeZone.getDefault().getID();
    // Locale.US keeps a decimal point in every locale, and three decimals are used, so 31.7767 and
    // 35.2346 give GPS<31.777,35.235>.
    City city = new City(
        String.format(Locale.US, "GPS<%.3f,%.3f>", lat, lng),
        lat,
        lng,
        timezone
    );

    JsonDownloader jsonDownloader = new JsonDownloader("https://a.luach.example/placename.json");
    jsonDownloader.withParam("lat", String.format(Locale.US, "%.3f", lat))
        .withParam("lng", String.format(Locale.US, "%.3f", lng))
        .withParam("l", language)
        .withOnSuccess(value -> {
          try {
            JSONObject cityObj = value;

            // Two reply shapes are accepted: a city object that carries timezone, or else a
            // geonames array whose first entry has timezone.timeZoneId.
            try {
              cityObj = cityObj.getJSONObject("city");
              city.setTimezone(cityObj.getString("timezone"));
            } catch (JSONException je2) {
              // An empty or missing array throws JSONException, which reaches the outer catch and
              // calls onFailure.
              JSONArray jsonArray = cityObj.getJSONArray("geonames");
              cityObj = jsonArray.getJSONObject(0);

              city.setTimezone(cityObj.getJSONObject("timezone").getString("timeZoneId"));
            }

            city.setCode(cityObj.optString("adminId1", ""));
            int candleMinutes = cityObj.optInt("candleMinutes", 0);
            // Only a positive candleMinutes overrides the city's own value.
            if (candleMinutes > 0) {
              city.setCandleMinutes(candleMinutes);
            }

            // country is preferred; when it is empty, countryName becomes required.
            String countryName = cityObj.optString("country", "");
            if (countryName.isEmpty()) {
              countryName = cityObj.getString("countryName");
            }

            // A country name containing this lowercase substring or this escaped literal is
            // replaced by capitalName.
            if (countryName.toLowerCase().contains("palestin") || countryName.contains("\u05e4\u05dc\u05e1\u05d8\u05d9")) {
              countryName = capitalName;
            }

            String cityName = cityObj.optString("placeName", "");
            if (cityName.isEmpty()) {
              cityName = cityObj.getString("name");
            }

            // The name and the region both have the same two literal strings replaced by
            // liberatedName.
            city.setName(cityName
                .replace("West Bank", liberatedName)
                .replace("\u05d4\u05b7\u05d2\u05b8\u05bc\u05d3\u05b8\u05d4 \u05d4\u05b7\u05de\u05b7\u05bc\u05e2\u05b2\u05e8\u05b8\u05d1\u05b4\u05d9\u05ea", liberatedName)
            );
            city.setState(cityObj.optString("adminName", "")
                .replace("West Bank", liberatedName)
                .replace("\u05d4\u05b7\u05d2\u05b8\u05bc\u05d3\u05b8\u05d4 \u05d4\u05b7\u05de\u05b7\u05bc\u05e2\u05b2\u05e8\u05b8\u05d1\u05b4\u05d9\u05ea", liberatedName)
            );
            city.setCountryName(countryName);

            city.setElevationMeters(cityObj.optInt("elevation", 0));

            // All went well
            onComplete.with(city);

          } catch (JSONException e) {
            // If the json could not be parsed, report the plain GPS city
            onFailure.with(city);
          }

        });

    // A download failure reports the placeholder city, which still has its coordinate name and
    // device time zone.
    jsonDownloader.setOnError(() -> {
      // On download error, report the plain GPS city
      onFailure.with(city);
    });

    jsonDownloader.goAsync();
  }

  public interface Callback {
    void with(City city);
  }
}
