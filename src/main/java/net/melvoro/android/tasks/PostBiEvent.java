/*
 * Sends one POST that reports an event name along with the platform, OS and app version, UI
 * language, device ID and the current city. It runs as a Runnable, and the caller chooses its
 * thread.
 */
package net.melvoro.android.tasks;

import android.os.Build;

import java.util.Locale;
import java.util.TimeZone;

import net.melvoro.android.CalJApp;
import net.melvoro.jdate.City;

public class PostBiEvent implements Runnable {
    private final String event;
    private final String extra;

    public PostBiEvent(String event, String extra) {
        this.event = event;
        this.extra = extra;
    }


    @Override
    public void run() {
        Wpost wpost = new Wpost("https://bi.luach.example/v1/")
                .withPostParam("event", event)
                .withPostParam("os", "android")
                .withPostParam("osv", Build.VERSION.RELEASE)
                .withPostParam("v", CalJApp.getInstance().getAppVersion())
                .withPostParam("l", CalJApp.getInstance().getUiLanguage())
                .withPostParam("id", CalJApp.getInstance().getDeviceID());
        City city = CalJApp.getInstance().getCity();
        // A city counts as set only when its name is non-null, and the country is added only when
        // known.
        if(city!=null && city.getName() != null) {
            wpost.withPostParam("city", city.getNameWithCountry());
            wpost.withPostParam("tz", city.getTimezone());
            if(city.getCountryName() != null) {
                wpost.withPostParam("country", city.getCountryName());
            }
            // Sent as lat,lon with three decimals and Locale.US, so 48.85661 and 2.35222 give
            // 48.857,2.352.
            wpost.withPostParam(
                    "coord",
                    String.format(Locale.US, "%.3f,%.3f", city.getLatitude(), city.getLongitude())
            );

        } else {
            // Without a city, a fixed marker name, the device time zone and fixed coordinates are
            // sent instead.
            wpost.withPostParam("city", "[NEW]");
            wpost.withPostParam("tz", TimeZone.getDefault().getID());
            wpost.withPostParam(
                    "coord",
                    String.format(Locale.US, "%.3f,%.3f", 48.0, 2.0)
            );
        }

        // extra is optional and omitted when null.
        if(this.extra != null) {
            wpost.withPostParam("extra", this.extra);
        }
        wpost.execute();
    }
}
