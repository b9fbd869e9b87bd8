package net.melvoro.android.alarms;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import androidx.annotation.StringRes;
import androidx.core.app.NotificationCompat;

import net.melvoro.android.AlarmReceiver;
import net.melvoro.android.R;
import net.melvoro.jdate.HDate;

/**
 * Posts the Rosh Chodesh reminder that the scheduler's alarms trigger. It is suppressed while the
 * Hebrew day is 2 to 28, and also when it repeats the last fired key.
 */
public class RoshChodeshNotifier extends Notifier {

	public void popup(Context context, Intent intent, Resources resources) {
		@StringRes int text;
		int totalDays = intent.getIntExtra("days", 1);
		int erev0Day1 = intent.getIntExtra("erev0Day1", 0);

		HDate hd = new HDate();

		// Don't notify for R"CH if we're already in the month
		if (hd.getDay() > 1 && hd.getDay() < 29)
			return;

		// erev0Day1 is 0 for the alarms the scheduler sets for the eve, and 1 for the alarms on
		// the day itself.
		if (erev0Day1 == 0) {
			text = R.string.rosh_chodesh_notif_content_1d;
			// The two-day text is used only when today is not day 30. On day 30 the one-day text
			// stays.
			if (totalDays == 2 && hd.getDay() != 30)
				text = R.string.rosh_chodesh_notif_content_2d;
		} else {
			text = R.string.rosh_chodesh_notif_content_today;
			if (totalDays == 2 && hd.getDay() == 30)
				text = R.string.rosh_chodesh_notif_content_today_and_tomorrow;
		}

		NotificationManager manager = (NotificationManager)context.getSystemService(
			Context.NOTIFICATION_SERVICE
		);
		if (manager == null) {
			// We don't have access to the notification manager
			return;
		}


		NotificationCompat.Builder builder = getBuilder(context);
		builder.setContentTitle(resources.getText(R.string.rosh_chodesh_caption));
		PendingIntent pendingIntent = makeLaunchAppPendingIntent(context);

		builder.setAutoCancel(true);
		builder.setContentText(resources.getString(text));
		builder.setContentIntent(pendingIntent);
		builder.setDefaults(Notification.DEFAULT_ALL);

		Notification notif = buildNotifAndMakePublic(builder, resources, R.drawable.ic_launcher);

		/* Because this notification could apply to more days than 1, we need
		 * to have the erev state in the duplicate check key. */
		Uri data = intent.getData();

		// With no data URI or no fragment, the notification is built but never posted.
		if (data == null)
			return;

		String fragment = data.getFragment();
		if (fragment == null)
			return;

		// fragment begins with the serialized HDate
		HDate hDate = HDate.unserialize(fragment.split("_")[0]);
		// The key packs month, day and erev flag, for example month 5, day 29, erev 1 gives 5291.
		// Day is at most 30 and erev is 0 or 1, so the fields never overlap.
		long key = (hDate.getMonth() * 1000L) + (hDate.getDay() * 10L) + erev0Day1;

		// Don't fire twice for the same day and erev state
		if (key == AlarmReceiver.getLastFiredAlarm(AlarmReceiver.AlarmType.LAST_FIRED_RCH_NOTIF)) {
			return;
		} else {
			// The key is stored before notify, so a second alarm with the same key returns
			// silently.
			AlarmReceiver.setLastFiredAlarm(AlarmReceiver.AlarmType.LAST_FIRED_RCH_NOTIF, key);
		}

		// The fixed id 30000 means a new Rosh Chodesh notification replaces one still showing.
		manager.notify(30000, notif);
	}
}
