/*
 * Maps a zman code string to notification data: a display string resource and, for some codes, a
 * link with an action label. notificationDataForCode fills each result through Builder, which
 * writes into one instance and returns it from build.
 */
package net.melvoro.android.zmanim;

import net.melvoro.android.R;

public class ZmanNotificationData {
	private int resId;
	private String url;
	private int actionStringId;

	public int getResId() {
		return resId;
	}

	public String getUrl() {
		return url;
	}

	public int getActionStringId() {
		return actionStringId;
	}

	/**
	 * Returns null for a null code or any unlisted code. The three morning codes set only a
	 * resource id, so url stays null and actionStringId stays 0.
	 */
	public static ZmanNotificationData notificationDataForCode(String zmanCode) {
		if (zmanCode == null)
			return null;
		Builder b = new Builder();
		switch (zmanCode) {
			case "hanetz":
				return b.withResId(R.string.zmanim_hanetz).build();
			case "latest_shema":
				return b.withResId(R.string.zmanim_latest_shema).build();
			case "latest_tefila":
				return b.withResId(R.string.zmanim_latest_tefila).build();
			case "mincha_gdola":
				return b.withResId(R.string.zmanim_mincha_gdola).withUrlAndAction("calj://siddur/mincha", R.string.mincha)
						.build();
			case "mincha_ktana":
				return b.withResId(R.string.zmanim_mincha_ktana).withUrlAndAction("calj://siddur/mincha", R.string.mincha)
						.build();
			case "plag":
				return b.withResId(R.string.zmanim_plag).withUrlAndAction("calj://siddur/mincha", R.string.mincha).build();
			case "shqiya":
				return b.withResId(R.string.zmanim_shqiya).withUrlAndAction("calj://siddur/arvit", R.string.arvit).build();
			case "tzeit_hakochavim":
				return b.withResId(R.string.zmanim_tzeit_hakochavim).withUrlAndAction("calj://siddur/arvit", R.string.arvit).build();
		}
		return null;
	}

	public static class Builder {
		/**
		 * Every with call writes into this one instance, and build returns that same object.
		 */
		private final ZmanNotificationData obj = new ZmanNotificationData();

		public ZmanNotificationData build() {
			return obj;
		}

		public Builder withResId(final int resId) {
			obj.resId = resId;
			return this;
		}

		public Builder withUrlAndAction(final String url, int stringId) {
			obj.url = url;
			obj.actionStringId = stringId;
			return this;
		}
	}

}
