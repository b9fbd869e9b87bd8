package net.melvoro.android.tasks;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CalendarContract;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import net.melvoro.android.CalJApp;
import net.melvoro.android.CustomEvent;
import net.melvoro.jdate.City;
import net.melvoro.jdate.Festival;
import net.melvoro.jdate.GDate;
import net.melvoro.jdate.HDate;
import net.melvoro.jdate.JDate;

/**
 * Writes the festivals and custom events of the current and next Hebrew year into one calendar. It
 * then broadcasts EXPORT_CALENDAR_FINISHED.
 */
public class ExportCalendarAsyncTask extends AsyncTask<Long, Integer, Void> {
    private final City city;
    public static final String EXPORT_CALENDAR_FINISHED = "EXPORT_CALENDAR_FINISHED";
    private final String packageName;
    private final ContentResolver contentResolver;


    public ExportCalendarAsyncTask(City city, String packageName, ContentResolver contentResolver) {
        this.city = city;
        this.packageName = packageName;
        this.contentResolver = contentResolver;
    }

    @Override
    protected Void doInBackground(Long... calendarId) {
        // Only the first argument is used. Executing with no argument throws
        // ArrayIndexOutOfBoundsException.
        exportCalendarPerform(calendarId[0]);

        return null;
    }


    /**
     * Returns the lowercase hex MD5 of s, always 32 characters, or an empty string if MD5 is
     * unavailable.
     */
    private static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String, two digits per byte
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // The mask maps negative bytes to 0..255. For example, byte -1 gives "ff" instead
                // of "ffffffff", and 0x0A gives "a", which is padded to "0a".
                String hex = Integer.toHexString(0xFF & aMessageDigest);
                while (hex.length() < 2)
                    hex = "0" + hex;
                hexString.append(hex);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }


    private void registerCustomEvent(long calendarId, CustomEvent customEvent, int hyear, JDate starDate, JDate endDate) {
        HDate hDate = customEvent.calcForHyear(hyear);

        // Skips a year with no date, or a date outside today..end. Both bounds are inclusive.
        if (hDate == null || hDate.lt(starDate) || hDate.gt(endDate)) {
            return;
        }

        GDate date = new GDate(hDate);
        // The key is "c/<day number>/<md5 of name>", so the same name on the same day is inserted
        // once. Renaming the event yields a new entry, and a null name hashes as "null".
        registerCalendarEntry(calendarId, customEvent.getName(), "c/" + date.getHdn() + "/" + md5(String.valueOf(customEvent.getName())), date, 1);
    }

    private void registerCalendarEntry(long calendarId, String name, String unique, GDate date, long days) {
        // An entry with this key already in the calendar is left alone, so rerunning the export
        // adds no duplicates.
        Long eventId = findEvent(calendarId, unique);
        if (eventId != null) {
            return;
        }

        String customAppUri = "calj://event/" + unique;
        Calendar cal = Calendar.getInstance();
        // clear() zeroes the time fields, giving midnight UTC. All-day events must start at UTC
        // midnight.
        cal.clear();
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Calendar months are zero-based, hence the -1.
        cal.set(date.getYear(), date.getMonth() - 1, date.getDay());
        long startTime = cal.getTimeInMillis();
        // The end is exclusive, at midnight after the last day. For example, days = 3 gives start
        // + 259,200,000 ms.
        long endTime = startTime + (long) (days * TimeUnit.DAYS.toMillis(1));

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.ALL_DAY, "1");
        values.put(CalendarContract.Events.DTSTART, startTime);
        values.put(CalendarContract.Events.DTEND, endTime);
        values.put(CalendarContract.Events.TITLE, name);
        values.put(CalendarContract.Events.CUSTOM_APP_PACKAGE, packageName);
        values.put(CalendarContract.Events.CUSTOM_APP_URI, customAppUri);
        values.put(CalendarContract.Events.DESCRIPTION, "CalJ Auto-Generated");
        values.put(CalendarContract.Events.EVENT_TIMEZONE, this.city.getTimezone());
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        try {
            // Without calendar permission this throws SecurityException. The entry is skipped and
            // the export continues.
            contentResolver.insert(CalendarContract.Events.CONTENT_URI, values);
        } catch (SecurityException se) {
            se.printStackTrace();;
        }
    }

    private void registerEvent(long calendarId, Festival festival) {

        GDate gDateStart = new GDate(festival.getStartDate());
        // Adds 1 so the last day is included. A festival that starts and ends on the same day
        // spans 1 day.
        long diffInDays = (long) festival.getEndDate().minus(gDateStart) + 1;
        // The festival key is "f/<day number of start>/<md5 of type name>".
        String unique = "f/" + gDateStart.getHdn() + "/" + md5(festival.getType().name());

        registerCalendarEntry(calendarId, festival.getName(), unique, gDateStart, diffInDays);

    }

    /**
     * Returns the ID of an event in this calendar with this package and key URI, or null. The
     * cursor is closed on both paths.
     */
    private Long findEvent(long calendarId, String uniqueEventId) throws SecurityException {
        String customAppUri = "calj://event/" + uniqueEventId;
        Long eventIdRet;
        String[] projection = new String[]{
                CalendarContract.Events._ID
        };

        Uri uri = CalendarContract.Events.CONTENT_URI;

        String selection = CalendarContract.Events.CALENDAR_ID + " = ? and "
                + CalendarContract.Events.CUSTOM_APP_PACKAGE + " = ? and " + CalendarContract.Events.CUSTOM_APP_URI + " = ?";

        String[] selArgs = new String[]{String.valueOf(calendarId), this.packageName, customAppUri};
        Cursor cursor = contentResolver.query(uri, projection, selection, selArgs, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                eventIdRet = cursor.getLong(0);
                cursor.close();
                return eventIdRet;
            }

            cursor.close();
        }

        return null;
    }

    private void exportCalendarPerform(long calendarId) {

        boolean isIsrael = city.isIsrael();
        List<CustomEvent> customEvents = CalJApp.getInstance().getCustomEvents();

        HDate today = HDate.today();
        // 375 days fits within the 353–385 days of one Hebrew year, so the current and next year
        // cover the whole window.
        HDate endOfPeriod = today.plus(375);

        //Export for this year and next year
        for (int i = 0, hyear = today.getYear(); i <= 1; i++, hyear++) {


            for (Festival.Type ft : Festival.FestivalTypes) {

                Festival f = Festival.make(ft, hyear, isIsrael);

                // Festival types for which make returns null are skipped.
                if (f == null) {
                    continue;
                }

                // Exports a festival that overlaps the window: it ends on or after today and
                // starts before endOfPeriod.
                if (!f.getEndDate().gte(today) || !f.getStartDate().lt(endOfPeriod)) {
                    continue;
                }

                registerEvent(calendarId, f);
            }

            for (CustomEvent customEvent : customEvents) {
                registerCustomEvent(calendarId, customEvent, hyear, today, endOfPeriod);
            }

        }

    }



    @Override
    protected void onPostExecute(Void results) {
        // Sent even when some inserts failed, since those errors are caught.
        Intent successfullyFinishedIntent = new Intent(ExportCalendarAsyncTask.EXPORT_CALENDAR_FINISHED);
        CalJApp.getInstance().sendBroadcast(successfullyFinishedIntent);
    }
}
