/*
 * Provides shared notification setup for alarm popups. Each subclass implements popup and starts
 * from getBuilder, which registers the high-importance channel and sets a default icon and
 * priority. It attaches the app-launch intent from makeLaunchAppPendingIntent. It finishes with
 * buildNotifAndMakePublic, which applies the alarm category, icon, colour and large bitmap, and
 * returns a notification whose public version repeats its own content.
 */
package net.melvoro.android.alarms;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.DrawableRes;
import androidx.core.app.NotificationCompat;

import net.melvoro.android.R;
import net.melvoro.android.services.Notificator;

public abstract class Notifier {
	protected NotificationManager getManager(Context context) {
		return (NotificationManager)context
			.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	/**
	 * Registers the channel on every call, so a builder never points at a channel ID that was
	 * never created. The ID passed to the builder must stay identical to the one created in
	 * createNotificationChannel.
	 */
	protected NotificationCompat.Builder getBuilder(Context context) {
		createNotificationChannel(getManager(context));
		NotificationCompat.Builder builder =
			new NotificationCompat.Builder(context, "CalJ_notifications");
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setPriority(NotificationCompat.PRIORITY_HIGH);
		return builder;
	}

	private static void createNotificationChannel(NotificationManager manager) {
		// Notification channels only exist on Oreo and later
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
			return;

		NotificationChannel channel = new NotificationChannel(
			"CalJ_notifications",
			"CalJ",
			NotificationManager.IMPORTANCE_HIGH
		);

		channel.setDescription("CalJ Notifications");
		channel.enableLights(true);
		channel.setLightColor(Color.CYAN);
		channel.enableVibration(true);
		// Under Android's pattern rule, the first entry is a 0 ms delay and the rest alternate on
		// and off, which gives three 200 ms pulses separated by 100 ms pauses.
		channel.setVibrationPattern(new long[]{0, 200, 100, 200, 100, 200});
		channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);

		manager.createNotificationChannel(channel);
	}

	protected PendingIntent makeLaunchAppPendingIntent(Context context) {
		Intent intent = new Intent(
			Intent.ACTION_VIEW,
			Uri.parse("calj://today")
		);
		intent.addFlags(
			Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TASK
		);
		intent.putExtra("comingFromNotif", true);
		// The request code is a random integer from 0 to 99999, so successive notifications
		// usually get distinct PendingIntents instead of matching an earlier one; two calls can
		// still draw the same code.
		return PendingIntent.getActivity(
			context,
			(int)Math.floor(Math.random() * 100000),
			intent,
			Notificator.makePendingItentFlags()
		);
	}

	private void prepareBuilder(NotificationCompat.Builder builder,
	                                 Resources resources, @DrawableRes int bigIcon) {
		builder.setCategory(Notification.CATEGORY_ALARM);
		// Replaces the launcher icon set in getBuilder; the alarm icon wins only because this runs
		// after getBuilder.
		builder.setSmallIcon(R.drawable.notif);
		builder.setColor(0xFF6699CC);
		Bitmap icon = BitmapFactory.decodeResource(resources, bigIcon);
		builder.setLargeIcon(icon);
	}

	protected Notification buildNotifAndMakePublic(
		NotificationCompat.Builder builder, Resources resources,
		@DrawableRes int bigIcon
	) {
		prepareBuilder(builder, resources, bigIcon);
		// The first build captures the full content. That notification is then attached as the
		// public version and the builder is built again, so the lock screen shows the same text as
		// the private view.
		Notification built = builder.build();

		builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
		builder.setPublicVersion(built);
		return builder.build();
	}

	abstract public void popup(Context context, Intent intent, Resources resources);
}
