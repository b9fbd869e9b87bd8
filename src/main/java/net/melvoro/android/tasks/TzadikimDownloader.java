/*
 * Fetches records for a Hebrew date in a given language and broadcasts them inside the app.
 * goAsync sends the language and the date formatted as md, parseResponse turns the records array
 * into Tzadik objects, and broadcastResult puts them, together with the date, into an intent whose
 * action is this class's name.
 */
package net.melvoro.android.tasks;

import android.content.Intent;

import java.util.ArrayList;

import net.melvoro.android.CalJApp;
import net.melvoro.android.JsonDownloader;
import net.melvoro.android.Tzadik;
import net.melvoro.jdate.City;
import net.melvoro.jdate.HDate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TzadikimDownloader {
  private final String urlString = "https://www.luach.example/webservices/hilula2.do";
  private final String lang;
  private final HDate hdate;
  private final City city;

  public TzadikimDownloader(City city, String lang, HDate hdate) {
    this.lang = lang;
    this.hdate = hdate;
    this.city = city;
  }

  private ArrayList<Tzadik> parseResponse(JSONObject responseObj) {
    ArrayList<Tzadik> tzadiks = new ArrayList<Tzadik>();
    try {
      JSONArray jCities = responseObj.getJSONArray("records");
      for (int i = 0; i < jCities.length(); i++) {
        JSONObject hil = jCities.getJSONObject(i);
        Tzadik.Builder tzadikBuilder = new Tzadik.Builder();
        // Each record needs name, source and desc, and every Tzadik gets the same requested date,
        // formatted as j F.
        Tzadik tzadik = tzadikBuilder.withName(hil.getString("name"))
            .withSource(hil.getString("source"))
            .withDesc(hil.getString("desc"))
            .withDate(hdate.format("j F"))
            .build();
        tzadiks.add(tzadik);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return tzadiks;
  }

  private void broadcastResult(ArrayList<Tzadik> tzadiks) {
    // Receivers must filter on this class's fully qualified name as the action.
    Intent intent = CalJApp.packagedIntent(new Intent(getClass().getName()));
    intent.putParcelableArrayListExtra("tzadiks", tzadiks);
    // The date travels as its toString form.
    intent.putExtra("hdate", hdate.toString());
    CalJApp.getInstance().sendBroadcast(intent);
  }

  public void goAsync() {
    // No error handler is set here, so only a successful download leads to a broadcast.
    new JsonDownloader(urlString)
        .withParam("ln", lang)
        .withParam("h", hdate.format("md"))
        .withOnSuccess(r -> broadcastResult(parseResponse(r)))
        .goAsync();
  }
}
