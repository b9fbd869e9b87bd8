package net.melvoro.android.tasks;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract.Events;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.melvoro.android.CalJApp;
import net.melvoro.android.CustomEvent;
import net.melvoro.jdate.City;
import net.melvoro.jdate.Festival;
import net.melvoro.jdate.GDate;
import net.melvoro.jdate.HDate;
import net.melvoro.jdate.JDate;

/**
 * Exports festivals and custom events of the coming year into a device calendar
 * in the background, then broadcasts EXPORT_CALENDAR_FINISHED.
 ****************************************************************/
public class ExportCalendarAsync {
  public static final String EXPORT_CALENDAR_FINISHED = "EXPORT_CALENDAR_FINISHED";

  /**
   * Entries are written into calendar calID and tagged with pkgName, so later runs can find them.
   * The broadcast is posted only after the whole export has run.
   */
  public static void play(long calID, String pkgName, ContentResolver cr, City city) {
    ExportCalendarAsync.Data data = new ExportCalendarAsync.Data();

    data.calID = calID;
    data.cr = cr;
    data.pkgName = pkgName;
    data.city = city;

    ExecutorService executor = Executors.newSingleThreadExecutor();
    Handler handler = new Handler(Looper.getMainLooper());

    executor.execute(() -> {
      doInBackground(data);

      handler.post(ExportCalendarAsync::onPostExecute);
    });
    executor.shutdown();
  }

  /**
   * Gives the lowercase hex MD5 of the text's bytes in the default charset. Each byte is padded to
   * two digits, so 0x0a becomes "0a". Returns "" if MD5 is unavailable.
   */
  private static String md5(String text) {
    try {
      MessageDigest m = MessageDigest.getInstance("MD5");
      m.update(text.getBytes());
      byte[] digest = m.digest();
      StringBuilder hexString = new StringBuilder();

      for (byte b : digest) {
        String fragment = Integer.toHexString(b & 0xff);
        while (fragment.length() < 2) {
          fragment = "0" + fragment;
        }
        hexString.append(fragment);
      }

      return hexString.toString();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }

    return "";
  }

  /**
   * Adds a one-day entry only when the custom event occurs in hyear and the date lies within
   * startD..endD, both ends included.
   */
  private static void registerCustomEvent(Data data, CustomEvent ce, int hyear, JDate startD, JDate endD) {
    HDate occurrence = ce.calcForHyear(hyear);
    if (occurrence == null) {
      return;
    }
    if (occurrence.lt(startD) || occurrence.gt(endD)) {
      return;
    }

    GDate calcDate = new GDate(occurrence);
    // The ID "c/<day number>/<md5 of name>" adds the same name on the same day only once; a
    // renamed event gets a new entry.
    registerCalendarEntry(data, ce.getName(), "c/" + calcDate.getHdn() + "/" + md5(String.valueOf(ce.getName())), calcDate, 1);
  }

  /**
   * Does nothing if this calendar already holds an entry from this package with the same idText,
   * so repeated exports add no duplicates.
   */
  private static void registerCalendarEntry(Data data, String name, String idText, GDate calcDate, long days) {
    // Check if the Event is already registered
    if (findEvent(data, idText) != null) {
      return;
    }

    String customUri = "calj://event/" + idText;

    Calendar beginTime = Calendar.getInstance();
    // clear() zeroes the time fields, so the start is exactly midnight UTC of calcDate.
    beginTime.clear();
    beginTime.setTimeZone(TimeZone.getTimeZone("UTC"));

    // Calendar months count from 0, hence the -1.
    beginTime.set(calcDate.getYear(), calcDate.getMonth() - 1, calcDate.getDay());
    long startMillis = beginTime.getTimeInMillis();

    long endMillis;
    // Spans whole days: days = 8 ends 8 × 86,400,000 ms after the start.
    endMillis = startMillis + (TimeUnit.DAYS.toMillis(1) * days);

    ContentValues values = new ContentValues();

    values.put(Events.ALL_DAY, "1");
    values.put(Events.DTSTART, startMillis);
    values.put(Events.DTEND, endMillis);
    values.put(Events.TITLE, name);
    values.put(Events.CUSTOM_APP_PACKAGE, data.pkgName);
    values.put(Events.CUSTOM_APP_URI, customUri);
    values.put(Events.DESCRIPTION, "CalJ Auto-Generated");
    values.put(Events.EVENT_TIMEZONE, data.city.getTimezone());
    values.put(Events.CALENDAR_ID, data.calID);

    // Without calendar write permission the insert is logged and skipped, and the export goes on.
    try {
      data.cr.insert(Events.CONTENT_URI, values);
    } catch (SecurityException se) {
      se.printStackTrace();
    }
  }

  private static void registerEvent(Data data, Festival festival) {
    GDate startGD = new GDate(festival.getStartDate());

    // Inclusive day count: a festival ending the day after it starts gives 2.
    long days = 1 + festival.getEndDate().minus(startGD);

    // The ID is built from the start day number and the festival type.
    String idText = "f/" + startGD.getHdn() + "/" + md5(festival.getType().name());
    registerCalendarEntry(data, festival.getName(), idText, startGD, days);
  }

  /**
   * Returns the _ID of the first matching event, or null when there is none or the cursor is null.
   */
  private static Long findEvent(Data data, String idText) throws SecurityException {
    String customUri = "calj://event/" + idText;

    String[] projection = new String[]{
        Events._ID
    };
    Cursor query = data.cr.query(
        Events.CONTENT_URI,
        projection,
        Events.CALENDAR_ID + " = ? and " + Events.CUSTOM_APP_PACKAGE + " = ? and " + Events.CUSTOM_APP_URI + " = ?",
        new String[]{String.valueOf(data.calID), data.pkgName, customUri},
        null);

    if (query != null) {
      if (query.moveToNext()) {
        Long result = query.getLong(0);
        query.close();
        return result;
      }
      query.close();
    }
    return null;
  }

  private static void doInBackground(ExportCalendarAsync.Data data) {
    boolean isIl = data.city.isIsrael();

    List<CustomEvent> customEvents = CalJApp.getInstance().getCustomEvents();

    HDate today = HDate.today();
    // Export window: from today up to 375 days ahead.
    HDate oneYearFromToday = today.plus(375);

    int hyear = today.getYear();

    // Every Hebrew year the window reaches is scanned: the next one, and from Elul the one after.
    int hYear1 = hyear, hYear2 = oneYearFromToday.getYear();

    for (int hyear2 = hYear1; hyear2 <= hYear2; hyear2++) {
      for (Festival.Type festivalType : Festival.FestivalTypes) {
        Festival festival = Festival.make(festivalType, hyear2, isIl);
        // Keeps festivals that end today or later and start before the window ends.
        if (festival == null || festival.getEndDate().lt(today) || festival.getStartDate().gte(oneYearFromToday)) {
          continue;
        }

        registerEvent(data, festival);
      }

      for (CustomEvent ce : customEvents) {
        registerCustomEvent(data, ce, hyear2, today, oneYearFromToday);
      }
    }
  }

  private static void onPostExecute() {
    CalJApp.getInstance().sendBroadcast(CalJApp.packagedIntent(new Intent(ExportCalendarAsync.EXPORT_CALENDAR_FINISHED)));
  }


  private static class Data {
    long calID;
    ContentResolver cr;
    String pkgName;
    City city;
  }
}
