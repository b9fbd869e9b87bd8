/*
 * Turns alarm broadcasts into user notifications for Omer counting, Shabbat candle times,
 * anniversaries, Tachanun, zmanim, winter prayer changes and Kiddush Levana, and it handles the
 * snooze and "already counted/said" buttons those notifications carry. onReceive reads the "type"
 * extra and hands the intent to one handler. Each handler gets the NotificationManager, starts
 * from getBuilder (which also registers the channel) and posts the result of
 * buildNotifAndMakePublic under a fixed id. Shared state lives in app preferences: per-AlarmType
 * hdn markers stop a second alert for the same day, and year-and-day or year-and-month keys are
 * written by the action buttons and read by the next alarm. The action buttons broadcast back to
 * this same class, so the type strings they put must match the switch cases.
 */
package net.melvoro.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import java.util.Locale;

import net.melvoro.android.alarms.RoshChodeshNotifier;
import net.melvoro.android.services.Notificator;
import net.melvoro.android.zmanim.ZmanNotificationData;
import net.melvoro.jdate.GDate;
import net.melvoro.jdate.GDateSystemFormat;
import net.melvoro.jdate.HDate;
import net.melvoro.jdate.zmanim.Zman;

public class AlarmReceiver extends BroadcastReceiver {

	/**
	 * Type values for Kiddush Levana alarms; TYPE_LEVANA_REMOVE only cancels the Levana
	 * notification that is showing.
	 */
	public static final String
		TYPE_LEVANA = "levana",
		TYPE_LEVANA_REMOVE = "levanaRemove";

	/**
	 * Extra keys used by schedulers. onReceive reads the literal "type", which has the same value
	 * as INTENT_EXTRA_TYPE.
	 */
	public static final String
		INTENT_EXTRA_LEVANA_DAYS = "days",
		INTENT_EXTRA_TYPE = "type",
		INTENT_EXTRA_ZMAN_CODE = "zmanCode";

	/**
	 * Type values matched in onReceive's switch. OMER_SNOOZE and OMER_ALREADY_COUNTED are sent by
	 * the Omer notification's own buttons, not by scheduled alarms.
	 */
	public static final String
		TACHANUN_ON = "TACHANUN_ON",
		TACHANUN_OFF = "TACHANUN_OFF",
		OMER = "omer",
		CUSTOM_EVENT = "customEvent",
		SHABBAT = "shabbat",
		ROSH_CHODESH = "roshChodesh",
		ZMAN = "zman",
		WINTER = "winter",
		OMER_SNOOZE = "OMER_SNOOZE",
		OMER_ALREADY_COUNTED = "OMER_ALREADY_COUNTED",
		WIDGET_UPDATE = "WIDGET_UPDATE";


	/**
	 * Each kind of alert posts under one fixed id, so a new alert of that kind replaces the
	 * previous one instead of stacking. Both Tachanun directions share an id, and
	 * NOTIFICATION_ID_ZMAN works out to 41200.
	 */
	public static final int
		NOTIFICATION_ID_OMER = 10000,
		NOTIFICATION_ID_SHABBAT = 20000,
		NOTIFICATION_ID_ANNIVERSARY = 40000, // covers birthday & Yahrzeit
		NOTIFICATION_ID_ZMAN = NOTIFICATION_ID_ANNIVERSARY + 1200,
		NOTIFICATION_ID_WINTER = 50000,
		NOTIFICATION_ID_LEVANA = 55000,
		NOTIFICATION_ID_TACHANUN = 60000;


	/**
	 * CHANNEL_ID is the single channel every notification here uses. The two prefkeys hold the
	 * long markers written by the dismiss buttons.
	 */
	public static final String
		CHANNEL_ID = "CalJ_notifications",
		OMER_ALREADY_COUNTED_PREFKEY = "omerAlreadyCounted",
		LEVANA_ALREADY_SAID_PREFKEY = "levanaAlreadySaid";

	/**
	 * Routes the Levana dismiss button back to onLevanaSaidAction. It has the same text as
	 * LEVANA_ALREADY_SAID_PREFKEY, but one is an extra value and the other a preference key.
	 */
	private static final String TYPE_LEVANA_ALREADY_SAID = "levanaAlreadySaid";


	@Override
	public void onReceive(Context context, Intent intent) {

		// Alarms that arrive before onboarding is finished are dropped, not postponed.
		if (!CalJApp.getInstance().getPreferenceBoolean("hasCompletedOnboarding", false))
			return;

		// An intent without a type is ignored, and a type matching no case falls through the
		// switch with no effect.
		String type = intent.getStringExtra("type");
		if (type == null)
			return;

		// Localized resources are fetched once and passed to each handler for their strings.
		Resources resources = CalJApp.getInstance().getLocalizedResources();

		// Only a SecurityException is caught. Any preference a handler wrote before the throw
		// stays written.
		try {
			switch (type) {
				case OMER:
					onReceiveOmerAlarm(context, intent, resources);
					break;
				case OMER_SNOOZE:
					onOmerSnoozeAction(context, intent);
					break;
				case OMER_ALREADY_COUNTED:
					onOmerCountAction(context, intent);
					break;
				case SHABBAT:
					onReceiveShabbatAlarm(context, intent, resources);
					break;
				case ROSH_CHODESH:
					// Rosh Chodesh alerts are built by a separate notifier, which gets the same
					// intent and resources.
					new RoshChodeshNotifier().popup(context, intent, resources);
					break;
				case CUSTOM_EVENT:
					onReceiveCustomEventAlarm(context, intent, resources);
					break;
				case TACHANUN_ON:
					// The boolean is the handler's off flag: TACHANUN_ON passes false and
					// TACHANUN_OFF passes true.
					onReceiveTachanunAlarm(context, intent, false, resources);
					break;
				case TACHANUN_OFF:
					onReceiveTachanunAlarm(context, intent, true, resources);
					break;
				case ZMAN:
					onReceiveZmanAlarm(context, intent, resources);
					break;
				case WIDGET_UPDATE:
					CalJApp.getInstance().triggerWidgetUpdate();
					break;
				case WINTER:
					onReceiveWinterAlarm(context, intent, resources);
					break;
				case TYPE_LEVANA:
					onReceiveLevanaAlarm(context, intent, resources);
					break;
				case TYPE_LEVANA_REMOVE:
					onReceiveLevanaRemoveAlarm(context);
					break;
				case TYPE_LEVANA_ALREADY_SAID:
					onLevanaSaidAction(context, intent);
					break;
			}
		} catch (SecurityException ex) {
			// no notif permission - sorry, can't do anything
		}
	}

	/**
	 * Cancels the Levana notification by its fixed id; nothing happens if none is showing.
	 */
	private void onReceiveLevanaRemoveAlarm(Context context) {
		NotificationManager manager = getManager(context);
		if (manager == null)
			return;
		manager.cancel(NOTIFICATION_ID_LEVANA);
	}

	private void onReceiveLevanaAlarm(Context context, Intent intent, Resources resources) {
		NotificationManager manager = getManager(context);
		if (manager == null)
			return;
		NotificationCompat.Builder builder = getBuilder(context, manager);
		builder.setContentTitle(CalJApp.hebrewResString(R.string.bircat_halevana));
		builder.setAutoCancel(true);
		// The dismiss broadcast targets this receiver. Its type routes it to onLevanaSaidAction,
		// which cancels the id and stores the month key carried in the extras.
		Intent dismissIntent = new Intent(context, getClass());
		dismissIntent.putExtra(INTENT_EXTRA_TYPE, TYPE_LEVANA_ALREADY_SAID);
		dismissIntent.putExtra("notificationId", NOTIFICATION_ID_LEVANA);
		// Hebrew year times 100 plus month, e.g. year 5784, month 2 gives 578402. The check below
		// silences the alert for the marked month only: months count from Nisan while the year
		// turns at Tishrei, so a later month of the same year can have a smaller key.
		long yearAndMonth = HDate.today().getYear() * 100L + HDate.today().getMonth();
		dismissIntent.putExtra("levanaYearAndMonth", yearAndMonth);

		// The match is exact, so a key stored in an earlier month does not silence this month's
		// alert.
		if (CalJApp.getInstance().getPreferenceLong(LEVANA_ALREADY_SAID_PREFKEY) == yearAndMonth)
			return; // already said!

		// Tapping opens the Levana siddur page and asks the app to remove the notification.
		PendingIntent openAppIntent = makeLaunchAppPendingIntent(context, NOTIFICATION_ID_LEVANA, "calj://siddur/levana", true);
		builder.setContentIntent(openAppIntent);
		builder.addAction(android.R.drawable.ic_menu_today, resources.getString(R.string.open), openAppIntent);
		// Because the request code is fixed, successive Levana notifications share one broadcast
		// PendingIntent identity. How its extras are refreshed depends on the flags from
		// Notificator.
		PendingIntent dismissAlarmAction = PendingIntent.getBroadcast(context, CalJApp.PendingIntentRequestCode.DISMISS_LEVANA.value, dismissIntent, Notificator.makePendingItentFlags());
		// The dismiss button reuses the Omer "already counted" label string.
		builder.addAction(android.R.drawable.ic_menu_close_clear_cancel, resources.getString(R.string.omer_action_already_counted), dismissAlarmAction);

		// A positive day count picks the general text. A count of 0, or a missing extra, picks the
		// last-day text; for example, days=3 gives levana_notif_text.
		int days = intent.getIntExtra(INTENT_EXTRA_LEVANA_DAYS, 0);
		String body = resources.getString(days > 0 ? R.string.levana_notif_text : R.string.levana_notif_last_day);

		builder.setContentText(body);
		builder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));
		builder.setDefaults(Notification.DEFAULT_ALL); // lights, tone, vibrate

		manager.notify(NOTIFICATION_ID_LEVANA, buildNotifAndMakePublic(builder, resources, R.drawable.ic_launcher));

	}

	/**
	 * Called through getBuilder before every notification is built. On Android 8 and later,
	 * registering an existing channel id again updates only its name and description, so the
	 * importance, lights and vibration set here take effect only when the channel is first
	 * created.
	 */
	public static void createNotificationChannel(NotificationManager manager) {

		// Create the NotificationChannel, but only on API 26+ because
		// the NotificationChannel class is new and not in the support library
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "CalJ", importance);
			channel.setDescription("CalJ Notifications");
			channel.enableLights(true);
			channel.setLightColor(0xFF00FFFF);
			channel.enableVibration(true);
			// The pattern alternates off and on times in milliseconds: no delay, then three 200 ms
			// pulses separated by 100 ms pauses.
			channel.setVibrationPattern(new long[]{ 0, 200, 100, 200, 100, 200 });
			channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);

			manager.createNotificationChannel(channel);
		}
	}



	private void onReceiveWinterAlarm(Context context, Intent intent, Resources resources) {

		NotificationManager manager = getManager(context);
		if (manager == null)
			return;
		NotificationCompat.Builder builder = getBuilder(context, manager);
		builder.setContentTitle(resources.getString(R.string.winter_notif_title));
		builder.setAutoCancel(true);
		builder.setContentIntent(makeLaunchAppPendingIntent(context, NOTIFICATION_ID_WINTER));

		// The saturday flag takes precedence over israel. With both true the Saturday text is
		// used; with neither, the outside-Israel text is used.
		boolean israel = intent.getBooleanExtra("israel", false);
		boolean shabbat = intent.getBooleanExtra("saturday", false);

		String body = resources.getString(
				shabbat ? R.string.winter_notif_saturday :
						israel ? R.string.winter_notif_tonight_israel :
								R.string.winter_notif_tonight_hul
		);

		builder.setContentText(body);
		builder.setDefaults(Notification.DEFAULT_ALL); // lights, tone, vibrate
		builder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));

		manager.notify(NOTIFICATION_ID_WINTER, buildNotifAndMakePublic(builder, resources, R.drawable.ic_launcher));
	}


	/**
	 * The gdate extra names the day the alarm is for, and today stands in when it is missing. The
	 * on and off alerts share one AlarmType marker, so at most one Tachanun notification is posted
	 * per hdn.
	 */
	private void onReceiveTachanunAlarm(Context context, Intent intent, boolean off, Resources resources) {
		String gdateStr = intent.getStringExtra("gdate");
		long hdnFired;
		if (gdateStr == null) {
			hdnFired = GDate.today().getHdn();
		} else {
			hdnFired = GDate.unserialize(gdateStr).getHdn();
		}
		if (hdnFired == AlarmReceiver.getLastFiredAlarm(AlarmType.LAST_FIRED_TACHANUN_NOTIF))
			return; // already notified

		// Only the off body uses this date, formatted as day and month name, as the day Tachanun
		// resumes.
		GDate date = GDate.unserialize(intent.getStringExtra("gdateBackAgain"));
		NotificationManager manager = getManager(context);
		if (manager == null) return;

		NotificationCompat.Builder builder = getBuilder(context, manager);
		builder.setContentTitle(resources.getString(R.string.pref_title_tachanun_notification));
		builder.setAutoCancel(true);
		builder.setContentIntent(makeLaunchAppPendingIntent(context, NOTIFICATION_ID_TACHANUN));

		String body;
		if (off) {
			body = resources.getString(R.string.notif_tachanun_off_body_backagain, new GDateSystemFormat(resources).formatWithSystem(date, GDateSystemFormat.SystemFormatStyle.DAY_MONTHNAME));
		} else {
			body = resources.getString(R.string.notif_tachanun_on_body);
		}
		builder.setContentText(body);
		builder.setDefaults(Notification.DEFAULT_ALL);
		builder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));

		Notification notif = buildNotifAndMakePublic(builder, resources, R.drawable.ic_launcher);
		// The day is recorded after the notification is built and before it is posted.
		AlarmReceiver.setLastFiredAlarm(AlarmType.LAST_FIRED_TACHANUN_NOTIF, hdnFired);
		manager.notify(NOTIFICATION_ID_TACHANUN, notif);
	}


	/**
	 * Snoozing stores a deadline 1,800,000 ms (30 min) from the app clock, stores the Omer day,
	 * cancels the notification and then asks the Notificator to reschedule. Both preferences are
	 * written first, so they are in place when that rescheduling runs.
	 */
	private void onOmerSnoozeAction(Context context, Intent intent) {
		// new scheduled notification for when snooze expires
		int omerCount = intent.getIntExtra("omerCount", 0);

		CalJApp.getInstance().putPreferenceLong("omer_snoozed", ClockDependency.getInstance().getTimeInMillis() + 30 * 60 * 1000); // 30min
		CalJApp.getInstance().putPreferenceLong("omer_snoozed_count", (long) omerCount);
		NotificationManager manager = getManager(context);
		if (manager == null)
			return;
		int notificationId = intent.getIntExtra("notificationId", 0);
		// An id of 0 means the extra was absent, and nothing is cancelled.
		if (notificationId != 0)
			manager.cancel(notificationId);
		CalJApp.getInstance().getNotificator().scheduleOmerAlerts();
	}


	private void onOmerCountAction(Context context, Intent intent) {
		// mark omer today as counted and dismiss notification
		NotificationManager manager = getManager(context);
		if (manager == null)
			return;
		int notificationId = intent.getIntExtra("notificationId", 0);
		if (notificationId != 0)
			manager.cancel(notificationId);
		// onReceiveOmerAlarm compares with >=, so a stored 578410 silences day 10 and earlier days
		// of that year but not day 11 (578411). A missing extra stores 0.
		long yearandday = intent.getLongExtra("omerYearAndDay", 0);
		CalJApp.getInstance().putPreferenceLong(OMER_ALREADY_COUNTED_PREFKEY, yearandday);
	}



	private void onLevanaSaidAction(Context context, Intent intent) {
		// mark levana as said and dismiss notification
		NotificationManager manager = getManager(context);
		if (manager == null)
			return;
		int notificationId = intent.getIntExtra("notificationId", 0);
		if (notificationId != 0)
			manager.cancel(notificationId);
		// Stores the year*100+month key built in onReceiveLevanaAlarm; a missing extra stores 0.
		long yearandmonth = intent.getLongExtra("levanaYearAndMonth", 0);
		CalJApp.getInstance().putPreferenceLong(LEVANA_ALREADY_SAID_PREFKEY, yearandmonth);
	}


	/**
	 * The gdate extra is the event day, and alarms for days already past are dropped. Yahrzeit and
	 * birthday alerts keep separate markers, so one of each can fire for the same day. A missing
	 * azcara extra counts as Yahrzeit.
	 */
	private void onReceiveCustomEventAlarm(Context context, Intent intent, Resources resources) {
		String eventsList = intent.getStringExtra("eventsList");
		boolean isAzcara = intent.getBooleanExtra("azcara", true);

		String gdateStart = intent.getStringExtra("gdate");
		GDate gdate = GDate.unserialize(gdateStart);
		if (gdate.lt(GDate.today()))
			return; // far-too-late

		long hdnFired = gdate.getHdn();

		if (hdnFired == AlarmReceiver.getLastFiredAlarm(isAzcara ? AlarmType.LAST_FIRED_AZCARA_NOTIF : AlarmType.LAST_FIRED_BIRTHDAY_NOTIF))
			return; // already notified

		NotificationManager manager = getManager(context);
		if (manager == null)
			return;

		NotificationCompat.Builder builder = getBuilder(context, manager);
		String eveStr = resources.getString(R.string.eve);
		GDate gdateEve = gdate.plus(-1);
		// The title pairs the eve (the day before) with the event day. The month name is added to
		// the eve only if its month differs from today's, and to the event day only if it differs
		// from the eve's. For example, with today in March and an event on April 1, the eve shows
		// no month and the event day shows April.
		String formattedDate = String.format(Locale.US, "%s, %s",
				gdateEve.format(gdateEve.getMonth() == GDate.today().getMonth() ? "D j" : "D j M") + " " + eveStr,
				gdate.format(gdate.getMonth() == gdateEve.getMonth() ? "D j" : "D j M"));
		builder.setContentTitle(resources.getString(R.string.anniversary_notif_title_pattern,resources.getString(isAzcara ?
				R.string.Yahrzeit : R.string.Birthday), formattedDate));

		PendingIntent intentToLaunchApp = makeLaunchAppPendingIntent(context, NOTIFICATION_ID_ANNIVERSARY);

		builder.setAutoCancel(true);
		builder.setContentText(eventsList);
		builder.setContentIntent(intentToLaunchApp);
		builder.setDefaults(Notification.DEFAULT_ALL); // lights, tone, vibrate

		Notification notif = buildNotifAndMakePublic(builder, resources, R.drawable.ic_launcher);
		AlarmReceiver.setLastFiredAlarm(isAzcara ? AlarmType.LAST_FIRED_AZCARA_NOTIF : AlarmType.LAST_FIRED_BIRTHDAY_NOTIF, hdnFired);
		manager.notify(NOTIFICATION_ID_ANNIVERSARY, notif);
	}

	private PendingIntent makeLaunchAppPendingIntent(Context context, int notificationId, String uri, boolean shouldRemoveNotif) {
		Intent intentToLaunchApp = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		int intentFlags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
				| Intent.FLAG_ACTIVITY_SINGLE_TOP;
		intentToLaunchApp.addFlags(intentFlags);
		intentToLaunchApp.putExtra("comingFromNotif", true);
		intentToLaunchApp.putExtra("comingFromNotifId", notificationId);
		intentToLaunchApp.putExtra("shouldRemoveNotif", shouldRemoveNotif);

		// The random request code falls in 0..99999. It keeps launch PendingIntents for different
		// notifications from being treated as one and sharing extras.
		return PendingIntent.getActivity(context,
				(int)Math.floor(Math.random() * 100000),
				intentToLaunchApp, Notificator.makePendingItentFlags());
	}

	private PendingIntent makeLaunchAppPendingIntent(Context context, int notificationId) {
		// The default tap target is the today view, and the notification is not removed.
		return makeLaunchAppPendingIntent(context, notificationId, "calj://today", false);
	}

	private void onReceiveOmerAlarm(Context context, Intent intent, Resources resources) {

		Bundle extras = intent.getExtras();
		if (extras == null)
			return;

		// The next Omer alerts are rescheduled before any early return, so the chain continues
		// even when today is already counted.
		CalJApp.getInstance().getNotificator().scheduleOmerAlerts(true);

		int omerDay = extras.getInt("omerDay");
		// The key is year*100 + day; for example, year 5784 and day 12 give 578412. Omer days up
		// to 49 fit in the last two digits.
		long yearandday = HDate.today().getYear() * 100L + omerDay;

		if (CalJApp.getInstance().getPreferenceLong(OMER_ALREADY_COUNTED_PREFKEY) >= yearandday)
			return; // already marked

		NotificationManager manager = getManager(context);
		if (manager == null)
			return;

		NotificationCompat.Builder builder = getBuilder(context, manager);
		boolean systemWantsLastNightView = CalJApp.getInstance().getOmerAlarmShowPreviousCount();
		boolean forceLastNightWas = extras.getBoolean("forceLastNightWas");
		// The "last night was" title shows omerDay - 1 (day 12 reads 11). It is used when the user
		// setting asks for it or the alarm forces it through forceLastNightWas.
		if (!systemWantsLastNightView && !forceLastNightWas)
			builder.setContentTitle(String.format(Locale.US, resources.getString(R.string.omer_notif_title_format), omerDay));
		else
			builder.setContentTitle(String.format(Locale.US, resources.getString(R.string.omer_notif_title_last_night_format), omerDay - 1));

		Intent dismissIntent = new Intent(context, getClass());
		dismissIntent.putExtra("type", OMER_ALREADY_COUNTED);
		dismissIntent.putExtra("notificationId", NOTIFICATION_ID_OMER);
		dismissIntent.putExtra("omerYearAndDay", yearandday);

		PendingIntent intentToLaunchApp = makeLaunchAppPendingIntent(context, AlarmReceiver.NOTIFICATION_ID_OMER, "calj://siddur/omer", true);

		PendingIntent dismissAlarmAction = PendingIntent.getBroadcast(context, CalJApp.PendingIntentRequestCode.DISMISS_OMER.value, dismissIntent, Notificator.makePendingItentFlags());


		builder.setAutoCancel(true);
		builder.setContentText(resources.getString(R.string.dont_forget_to_count));
		builder.setDefaults(Notification.DEFAULT_ALL); // lights, tone, vibrate


		// No Omer actions or tap action when today is day 5 of the week
		if (GDate.today().getDayOfWeek() != 5) {

			Intent actionIntent = new Intent(context, getClass());
			actionIntent.putExtra("omer-snooze", true);
			actionIntent.putExtra("type", OMER_SNOOZE);
			actionIntent.putExtra("notificationId", NOTIFICATION_ID_OMER);
			actionIntent.putExtra("omerCount", omerDay);

			PendingIntent intentToClearNotification = PendingIntent.getBroadcast(context, CalJApp.PendingIntentRequestCode.SNOOZE_OMER.value, actionIntent, Notificator.makePendingItentFlags());

			builder.addAction(android.R.drawable.ic_menu_today, resources.getString(R.string.open), intentToLaunchApp);
			builder.addAction(android.R.drawable.ic_lock_idle_alarm, "+30min", intentToClearNotification); // bell with clock icon
			builder.addAction(android.R.drawable.ic_menu_close_clear_cancel, resources.getString(R.string.omer_action_already_counted), dismissAlarmAction);
			builder.setContentIntent(intentToLaunchApp); // contentIntent for main tap action
			// Swiping the notification away sends the same snooze broadcast as the +30min button,
			// so dismissing it snoozes rather than marking the day counted.
			builder.setDeleteIntent(intentToClearNotification);
		}

		Notification notif = buildNotifAndMakePublic(builder, resources, R.drawable.launcher_with_omer);
		manager.notify(NOTIFICATION_ID_OMER, notif);
	}


	private void onReceiveShabbatAlarm(Context context, Intent intent, Resources resources) {
		Bundle extras = intent.getExtras();
		if (extras == null)
			return;

		double candles = extras.getDouble("candles");
		String cityName = extras.getString("cityName", "");
		// The gdate string only feeds the duplicate check below, and today's date stands in when
		// it is missing.
		String gdateStart = extras.getString("gdate", GDate.today().toString());

		String notificationText = new Zman(candles).format(CalJApp.getInstance().systemClockZmanFormat());

		NotificationManager manager = getManager(context);
		if (manager == null)
			return;

		NotificationCompat.Builder builder = getBuilder(context, manager);
		builder.setContentTitle(resources.getString(R.string.Shabbat));
		PendingIntent intentToLaunchApp = makeLaunchAppPendingIntent(context, NOTIFICATION_ID_SHABBAT);

		builder.setAutoCancel(true);
		builder.setContentText(String.format(resources.getString(R.string.alert_shabbat_candle_time),
				cityName.replaceFirst(",.*$", ""), // cut off this repetitive end, e.g. ", Israel"
				notificationText));

		builder.setContentIntent(intentToLaunchApp);
		builder.setDefaults(Notification.DEFAULT_ALL); // lights, tone, vibrate

		Notification notif = buildNotifAndMakePublic(builder, resources, R.drawable.ic_launcher);

		// The notification is built before this check, but it is posted only when the hdn differs
		// from the last Shabbat alert's.
		long hdn = GDate.unserialize(gdateStart).getHdn();
		long prevHdn = AlarmReceiver.getLastFiredAlarm(AlarmType.LAST_FIRED_SHABBAT_NOTIF);
		if (hdn==prevHdn) return; // already notified
		AlarmReceiver.setLastFiredAlarm(AlarmType.LAST_FIRED_SHABBAT_NOTIF, hdn);

		manager.notify(NOTIFICATION_ID_SHABBAT, notif);
	}



	/**
	 * The high priority governs devices below Android 8, where channels do not apply. The small
	 * icon set here is later replaced by prepareBuilder.
	 */
	private NotificationCompat.Builder getBuilder(Context context, NotificationManager manager) {
		createNotificationChannel(manager);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setPriority(NotificationCompat.PRIORITY_HIGH);
		return builder;
	}

	/**
	 * Each constant's name() is its preference key, so renaming a constant loses the value stored
	 * under the old name.
	 */
	public enum AlarmType {
		LAST_FIRED_RCH_NOTIF,
		LAST_FIRED_SHABBAT_NOTIF,
		LAST_FIRED_AZCARA_NOTIF,
		LAST_FIRED_BIRTHDAY_NOTIF,
		LAST_FIRED_TACHANUN_NOTIF
	}

	public static void setLastFiredAlarm(AlarmType lastFiredAlarm, long hdn) {
		CalJApp.getInstance().putPreferenceLong(lastFiredAlarm.name(), hdn);
	}

	public static long getLastFiredAlarm(AlarmType lastFiredAlarm) {
		long hdn = CalJApp.getInstance().getPreferenceLong(lastFiredAlarm.name());
		return hdn;
	}

	/**
	 * getSystemService can return null, and every handler returns quietly in that case. The method
	 * is protected, so a subclass can supply another manager.
	 */
	protected NotificationManager getManager(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}


	private void onReceiveZmanAlarm(Context context, Intent intent, Resources r) {
		// The whole zman path is skipped while zman alerts are switched off in the app.
		if (!CalJApp.getInstance().getZmaninAlertsActive())
			return;

		// prevent duplicates
		String date = intent.getStringExtra("date");
		String zmanCode = intent.getStringExtra(INTENT_EXTRA_ZMAN_CODE);
		// Duplicates are detected per date: an alarm repeating the last stored code for that date
		// is ignored.
		if (CalJApp.getInstance().getlastZmanAlarm(date).equals(zmanCode))
			return;
		// The code is stored and the zmanim alerts are rescheduled before the cancel branch.
		// Cancel alarms therefore also move the schedule forward, and then only remove the zman
		// bubble.
		CalJApp.getInstance().storeLastZmanAlarm(date, zmanCode);
		CalJApp.getInstance().scheduleZmanimAlerts();

		boolean cancel = intent.getBooleanExtra("cancel", false);
		if (cancel) {
			CalJApp.getInstance().getNotificator().removeZmanBubble();
			return;
		}

		String zmanFormatted = intent.getStringExtra("formattedZman");
		if (zmanFormatted == null) return;

		ZmanNotificationData zmanNotificationData = ZmanNotificationData.notificationDataForCode(zmanCode);

		// When there is no notification data for the code, the resource id is 0 and the title
		// falls back to the zman code.
		int titleResId = zmanNotificationData != null ? zmanNotificationData.getResId() : 0;
		String title = zmanCode;
		try {
			title = CalJApp.hebrewResString(titleResId);
		} catch (Resources.NotFoundException e) {
			// no title resource: keep the zman code as title
		}

		NotificationManager manager = getManager(context);
		if (manager == null)
			return;

		NotificationCompat.Builder builder = getBuilder(context, manager);
		builder.setAutoCancel(true);

		builder.setContentTitle(title);

		// The optional button opens the zman's own page and removes the notification, while a
		// plain tap opens the today view.
		if (zmanNotificationData!=null && zmanNotificationData.getActionStringId() != 0) {
			builder.addAction(  R.drawable.book,
					r.getString(zmanNotificationData.getActionStringId()),
					makeLaunchAppPendingIntent(context, NOTIFICATION_ID_ZMAN, zmanNotificationData.getUrl(), true) );
		}

		builder.setContentText(intent.getStringExtra("cityName") + " : " + zmanFormatted);

		builder.setContentIntent(makeLaunchAppPendingIntent(context, NOTIFICATION_ID_ZMAN));
		builder.setDefaults(Notification.DEFAULT_ALL); // lights, tone, vibrate

		Notification notif = buildNotifAndMakePublic(builder, r, R.drawable.ic_launcher);
		manager.notify(NOTIFICATION_ID_ZMAN, notif);
	}

	/**
	 * Gives every notification here the alarm category, the notif small icon, one accent color and
	 * a large icon decoded from the drawable passed in.
	 */
	private void prepareBuilder(NotificationCompat.Builder builder, Resources r, int icon) {
		builder.setCategory(Notification.CATEGORY_ALARM);
		builder.setSmallIcon(R.drawable.notif);
		builder.setColor(0xFF6699CC);
		builder.setLargeIcon(BitmapFactory.decodeResource(r, icon));
	}

	/**
	 * The first build becomes the public version, the copy shown on a secured lock screen. The
	 * builder is then marked public and built again, and only that second notification is returned
	 * for posting.
	 */
	private Notification buildNotifAndMakePublic(NotificationCompat.Builder builder, Resources r, int icon) {
		prepareBuilder(builder, r, icon);
		Notification notif = builder.build();

		builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
		builder.setPublicVersion(notif);
		Notification publicVersionNotif = builder.build(); // a second call

		return publicVersionNotif;
	}

} // AlarmReceiver
