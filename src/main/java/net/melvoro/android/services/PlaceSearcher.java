package net.melvoro.android.services;

import net.melvoro.android.CalJApp;
import net.melvoro.android.tasks.GeoNamesSearchAsync;
import net.melvoro.android.tasks.OnGeoNamesSearchComplete;

/**
 * Searches cities by name in the app's UI language; results arrive on the main thread.
 */
public class PlaceSearcher {

    public void performSearch(String query, OnGeoNamesSearchComplete complete) {
        GeoNamesSearchAsync.play(CalJApp.getInstance().getUiLanguage(), query, complete);
    }
}
