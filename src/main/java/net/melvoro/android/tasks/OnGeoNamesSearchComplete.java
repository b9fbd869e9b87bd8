/*
 * Callback that receives the cities found by a GeoNamesSearchAsync search.
 */
package net.melvoro.android.tasks;

import java.util.List;

import net.melvoro.jdate.City;

public interface OnGeoNamesSearchComplete {
  void onComplete(List<City> ret);
}
