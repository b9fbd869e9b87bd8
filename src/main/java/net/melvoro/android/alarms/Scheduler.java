/*
 * Schedules or cancels month-start alert alarms. scheduleRoshChodeshAlerts picks candidate dates
 * from today's Hebrew date. scheduleRoshChodeshForHDate builds one AlarmReceiver intent per date
 * and erev flag, then either cancels it or chooses a firing time. scheduleOne turns the Gregorian
 * date and time into a wake-up alarm. The app is held weakly and dereferenced on each use.
 */
package net.melvoro.android.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.GregorianCalendar;

import net.melvoro.android.AlarmReceiver;
import net.melvoro.android.CalJApp;
import net.melvoro.android.services.Notificator;
import net.melvoro.jdate.GDate;
import net.melvoro.jdate.HDate;
import net.melvoro.jdate.zmanim.InvalidZmanException;
import net.melvoro.jdate.zmanim.Zman;
import net.melvoro.jdate.zmanim.Zmanim;

public class Scheduler {
	private WeakReference<CalJApp> app;
	public Scheduler(CalJApp app) {
		this.app = new WeakReference<>(app);
	}

	/**
	 * Example for the 10th of a 30-day month: rch is the 29th, rch30 the 30th and nextrch the 1st
	 * of the next month. The 29th and 30th get the minChM alert with erev 0, and the 30th and the
	 * 1st get the minChE alert with erev 1. In a 29-day month rch30 stays null, so its two calls
	 * return at once.
	 */
	public void scheduleRoshChodeshAlerts(int minChM, int minChE) {
		HDate hd = new HDate(), rch = null, rch30 = null, nextrch;
		if (hd.getMonth() == 6)
			return;

		if (hd.getDay() == 30)
			rch = new HDate(hd.plus(29));
		else
			rch = new HDate(29, hd.getMonth(), hd.getYear());

		if (hd.getMonthLength() == 30)
			rch30 = new HDate(30, hd.getMonth(), hd.getYear());

		if (rch30 == null)
			nextrch = rch.plus(1);
		else
			nextrch = rch30.plus(1);

		scheduleRoshChodeshForHDate(minChM, rch, 0);
		// Schedule what applies for $hd
		scheduleRoshChodeshForHDate(minChM, rch30, 0);
		scheduleRoshChodeshForHDate(minChE, rch30, 1);
		// Schedule what could apply for the next RCh
		scheduleRoshChodeshForHDate(minChE, nextrch, 1);
	}

	private void scheduleRoshChodeshForHDate(int minChM, HDate rch, int erev) {
		if (rch == null)
			return;

		Intent fireIntent = new Intent(app.get(), AlarmReceiver.class);
		GDate nextrchg = new GDate(rch);

		// X_Y: X=hdate given by scheduleRoshChodeshForHDate, Y=erev, so a new setting replaces or cancels it
		fireIntent.setData(Uri.fromParts("calj", "roshChodesh", rch + "_" + erev));

		// When rch is a 1st, the month just ended decides the count: a preceding 30-day month
		// yields 2 days, a 29-day month yields 1.
		HDate lastrch = rch.getDay() == 1 ? rch.plus(-1) : rch;
		int totalDays = lastrch.getMonthLength() == 30 ? 2 : 1;
		fireIntent
			.putExtra("days", totalDays)
			.putExtra("gdate", nextrchg.toString())
			.putExtra("erev0Day1", erev)
			.putExtra("type", "roshChodesh");

		if (minChM == 0) {
			// No scheduling, this is an "Off" setting
			PendingIntent pendingIntent = PendingIntent.getBroadcast(
				app.get().getApplicationContext(),
				CalJApp.PendingIntentRequestCode.SCHED_RCH.value,
				fireIntent,
				Notificator.makePendingItentFlags()
			);
			// The cancel matches by request code and intent data, so only the alarm for this date
			// and erev is removed.
			app.get().getAlarmManager().cancel(pendingIntent);
		} else {
			// Schedule accordingly for this Date
			try {
				int hours = 0, minutes = 0;
				if (erev == 0) {
					switch (minChM) {
						case 1:
							hours = 14;
							break;
						case 3:
							hours = 12;
							break;
						default:
							// For settings other than 1 and 3, the hour depends on the target's
							// Gregorian weekday: 14 when getDayOfWeek returns 5, otherwise 19.
							if (nextrchg.getDayOfWeek() == 5) {
								hours = 14;
							} else {
								hours = 19;
							}
					}
				} else if (minChM > 0) {
					hours = minChM; // The setting value is used as the hour
				} else {
					// Calculate sunrise time
					Zmanim zmanim = new Zmanim(app.get().getCity(), rch);
					Zman hnetz = zmanim.getHanetz();
					hours = hnetz.getHour();
					minutes = hnetz.getMinute();
				}
				scheduleOne(hours, minutes, nextrchg, fireIntent, CalJApp.PendingIntentRequestCode.SCHED_RCH.value);
			} catch (InvalidZmanException e) {
				// No sunrise can be computed for this day; nothing is scheduled.
			}
		}

	}

	public void scheduleOne(int hours, int minutes, GDate g, Intent i, int prid) {
		PendingIntent pendingIntent = PendingIntent.getBroadcast(app.get(), prid, i, Notificator.makePendingItentFlags());
		Calendar cal = GregorianCalendar.getInstance();
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.DAY_OF_MONTH, g.getDay());
		// GDate months start at 1 and Calendar months at 0, so month 3 becomes Calendar value 2.
		// Fields not set here keep the current values.
		cal.set(Calendar.MONTH, g.getMonth() - 1);
		cal.set(Calendar.YEAR, g.getYear());
		cal.set(Calendar.HOUR_OF_DAY, hours);
		cal.set(Calendar.MINUTE, minutes);

		try {
			app.get().getAlarmManager().set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
		} catch(SecurityException e) {
			app.get().logSecurityException(e);
		}
	}
}
