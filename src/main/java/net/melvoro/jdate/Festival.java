package net.melvoro.jdate;

import java.util.HashMap;
import java.util.Map;

import net.melvoro.jdate.zmaner.DayfastZmaner;
import net.melvoro.jdate.zmaner.DoubleYomTovZmaner;
import net.melvoro.jdate.zmaner.FullfastZmaner;
import net.melvoro.jdate.zmaner.KippurZmaner;

/**
 * Jewish festivals, fasts and memorial days.
 *
 * <p>
 * Each event covers an interval from a start date to an end date.
 */
public class Festival {
	/**
	 * Entry i holds the type whose value is i, for 0 to 24. WINTER is left out because it is not
	 * an event.
	 */
	public final static Type[] FestivalTypes = {
		/* 0 */Type.ROSH_HASHANA, Type.GDALIA, Type.YOM_KIPPUR, Type.SUCCOT, Type.HOSHAANA_RABBA,
		/* 5 */Type.SHMINI_ATSERET, Type.SIMCHAT_TORAH, Type.CHANUKA, Type.TEVET_10, Type.SHVAT_15,
		/* 10 */Type.PURIM_QATAN, Type.PURIM_FAST, Type.PURIM, Type.PURIM_SHUSHAN, Type.PESACH,
		/* 15 */Type.YOM_HASHOA, Type.YOM_HAZICARON, Type.YOM_HAATSMAUT, Type.PESACH_SHENI, Type.OMER_33,
		/* 20 */Type.YOM_YERUSHALAYM, Type.SHAVUOT, Type.TAMUZ_17, Type.AV_9, Type.AV_15 };

	/**
	 * An enum describing what type of events there might be.
	 * 
	 * <p>
	 * The values index the localized name arrays.
	 */
	public enum Type {
		/**
		 * Values run 0 to 24 without gaps, because they index the localized name arrays and
		 * count() depends on that. Keep new events contiguous and update count().
		 */
		ROSH_HASHANA(0), 
		GDALIA(1), 
		YOM_KIPPUR(2), 
		SUCCOT(3), 
		HOSHAANA_RABBA(4), 
		SHMINI_ATSERET(5), 
		SIMCHAT_TORAH(6), 
		CHANUKA(7),
		TEVET_10(8), 
		SHVAT_15(9),
		PURIM_QATAN(10),
		PURIM_FAST(11), 
		PURIM(12), 
		PURIM_SHUSHAN(13), 
		PESACH(14),
		YOM_HASHOA(15), 
		YOM_HAZICARON(16), 
		YOM_HAATSMAUT(17), 
		PESACH_SHENI(18),
		OMER_33(19),
		YOM_YERUSHALAYM(20), 
		SHAVUOT(21),
		TAMUZ_17(22), 
		AV_9(23), 
		AV_15(24),

		/** internal use only, not an event, starts winter */
		WINTER(100);

		/**
		 * Also the high part of the cache key. Any value below 2^17 stays within int range after
		 * the shift by 14.
		 */
		public final int value;

		Type(int value) {
			this.value = value;
		}

		/**
		 * An unknown value falls back to ROSH_HASHANA rather than null, so a bad number still
		 * yields a valid type.
		 */
		public static Type fromValue(int value) {
			for (Type type : Type.values()) {
				if (type.value == value) {
					return type;
				}
			}
			return Type.ROSH_HASHANA;
		}

		/**
		 * Assumes AV_15 holds the highest event value, giving 25. WINTER (100) is deliberately not
		 * counted.
		 */
		public static int count() {
			return Type.AV_15.value + 1;
		}
	}

	/**
	 * Maps the {@link Festival} types to their type, year and diaspora/ROI
	 */
	private static final Map<Integer, Festival> cache = new HashMap<Integer, Festival>();

	/**
	 * Cached computed dates, such as the start of winter.
	 */
	private static final Map<Integer, GDate> cacheDates = new HashMap<Integer, GDate>();

	/**
	 * If Israel, not diaspora.
	 * 
	 * <p>
	 * For example, a Yom Tov lasts one day less in Israel than in the diaspora.
	 */
	private final boolean israel;

	/**
	 * The type of festival is found in {@link Type}.
	 */
	private final Type type; // holiday name

	/**
	 * Start date.
	 */
	private final HDate startDate;

	/**
	 * End date, inclusive; equals the start date for one-day events.
	 */
	private final HDate endDate;

	/**
	 * The times of day relevant to this event, if any.
	 */
	private final IZmaner zmaner;

	/**
	 * Whether the event starts on the eve of its start date.
	 */
	private final boolean startsEve;

	/**
	 * Yom tov flag for each day of the event, starting at the start date.
	 */
	private final Boolean[] arrYomTov;

	/**
	 * Stores a {@link Festival} in the cache.
	 * 
	 * @param festival
	 *            The {@link Festival} to store.
	 */
	private static void storeCache(Festival festival) {
		if (festival != null) {
			// Null is never stored, so a type with no event in that year is recomputed on every
			// call. The key uses the start date's year, which every maker builds from hebYear.
			cache.put(cacheKey(festival.getType(), festival.getStartDate().getYear(), festival.getIsrael()), festival);
		}
	}

	/**
	 * The cache key for a specific {@link Festival}
	 * 
	 * @param type
	 *            the type of {@link Festival}.
	 * @param hebYear
	 *            Hebrew year.
	 * @param israel
	 *            If Israel, false if diaspora.
	 * @return The key value of a {@link Festival}
	 */
	private static int cacheKey(Type type, int hebYear, boolean israel) {
		// Bits 1 to 13 hold the year and bit 0 the place, so keys stay distinct only while hebYear
		// is below 8192. For example, GDALIA, 5784, diaspora gives 16384 + 11568 + 0 = 27952.
		return (type.value << 14) + (hebYear << 1) + (israel ? 1 : 0);
	}

	/**
	 * Returns {@link Festival} associated with the type, year and diaspora/ROI given.
	 * 
	 * @param type
	 *            A {@link Festival} {@link Type}
	 * @param hebYear
	 *            Hebrew year
	 * @param israel
	 *            If Israel, false if diaspora.
	 * @return
	 */
	private static Festival checkCache(Type type, int hebYear, boolean israel) {
		return cache.get(cacheKey(type, hebYear, israel));
	}

	/**
	 * The setter runs only on a cache miss. A null result is not cached.
	 */
	private static Festival checkCache(Type type, int hebYear, boolean israel, Calculator setter) {
		Festival yt = checkCache(type, hebYear, israel);
		if (yt == null) {
			yt = setter.calculate();
			storeCache(yt);
		}
		return yt;
	}

	/**
	 * Returns the {@link Festival} {@link Type} count, which is number of events.
	 * 
	 * @return an integer.
	 */
	public static int getEventsCount() {
		return Type.count();
	}

	/**
	 * Initializes a new instance of the {@link Festival} class (a null end date
	 * defaults to the start date).
	 * 
	 * @param israel
	 *            If in Israel, false if diaspora.
	 * @param type
	 *            A {@link Festival} {@link Type}
	 * @param startDate
	 *            Starting date.
	 * @param endDate
	 *            Ending date.
	 * @param arrYomTov
	 *            Array of {@link Boolean} for yom tov?
	 * @param zmaner
	 *            A {@link IZmaner} for this event.
	 * @param startsEve
	 *            true upon eve of
	 */
	public Festival(boolean israel, Type type, HDate startDate, HDate endDate, Boolean[] arrYomTov, IZmaner zmaner,
			boolean startsEve) {
		this.israel = israel;
		this.type = type;
		this.startDate = startDate;
		// A null end date makes a one-day event, so contains() and isYomTov() see a single day.
		this.endDate = endDate != null ? endDate : startDate;
		this.zmaner = zmaner;
		this.startsEve = startsEve;
		// Index 0 is the start date. The array must reach every day number that isYomTov is called
		// with.
		this.arrYomTov = arrYomTov;
	}

	public boolean getIsrael() {
		return israel;
	}

	public IZmaner getZmaner() {
		return zmaner;
	}

	public HDate getStartDate() {
		return startDate;
	}

	public HDate getEndDate() {
		return endDate;
	}

	public boolean getStartsEve() {
		return startsEve;
	}

	public Type getType() {
		return type;
	}

	public String getName() {
		return FestivalLocalizer.getName(this);
	}

	public String getTinyName() {
		return FestivalLocalizer.getTinyName(this);
	}

	/**
	 * Creates a {@link Festival} based on its type (provided by number), diaspora/ROI
	 * and the Hebrew year
	 * 
	 * @param type
	 *            The enum number coressponding to a {@link Festival} {@link Type}
	 * @param hebYear
	 *            Hebrew year
	 * @param israel
	 *            If Israel, false if diaspora
	 * @return a {@link Festival}.
	 */
	public static Festival make(int type, int hebYear, boolean israel) {
		return make(Type.fromValue(type), hebYear, israel);
	}

	/**
	 * Creates a {@link Festival} based on its {@link Type}, diaspora/ROI
	 * and the Hebrew year
	 * 
	 * @param type
	 *            a {@link Festival} {@link Type}
	 * @param hebYear
	 *            Hebrew year
	 * @param israel
	 *            If Israel, false if diaspora
	 * @return a {@link Festival}.
	 */
	public static Festival make(Type type, int hebYear, boolean israel) {
		// Types with no case here, such as WINTER and PURIM_SHUSHAN, return null.
		switch (type) {
		case ROSH_HASHANA:
			return makeRoshHashana(hebYear, israel);
		case YOM_KIPPUR:
			return makeYomKippur(hebYear, israel);
		case SUCCOT:
			return makeSuccot(hebYear, israel);
		case HOSHAANA_RABBA:
			return makeHoshaanaRabba(hebYear, israel);
		case SHMINI_ATSERET:
			return makeShminiAtseret(hebYear, israel);
		case SIMCHAT_TORAH:
			return makeSimchatTorah(hebYear, israel);
		case PESACH:
			return makePesach(hebYear, israel);
		case CHANUKA:
			return makeChanuka(hebYear, israel);
		case TEVET_10:
			return makeTevet10(hebYear, israel);
		case TAMUZ_17:
			return makeTamuz17(hebYear, israel);
		case AV_9:
			return makeAv9(hebYear, israel);
		case GDALIA:
			return makeGdalia(hebYear, israel);
		case SHVAT_15:
			return makeShvat15(hebYear, israel);
		case AV_15:
			return makeAv15(hebYear, israel);
		case PURIM:
			return makePurim(hebYear, israel);
		case PURIM_QATAN:
			return makePurimQatan(hebYear, israel);
		case PURIM_FAST:
			return makePurimFast(hebYear, israel);
		case YOM_HASHOA:
			return makeYomHaShoa(hebYear, israel);
		case YOM_HAZICARON:
			return makeYomHaZicaron(hebYear, israel);
		case YOM_HAATSMAUT:
			return makeYomHaAtsmaut(hebYear, israel);
		case YOM_YERUSHALAYM:
			return makeYomYerushalaym(hebYear, israel);
		case PESACH_SHENI:
			return makePesachSheni(hebYear, israel);
		case OMER_33:
			return makeOmer33(hebYear, israel);
		case SHAVUOT:
			return makeShavuot(hebYear, israel);

		default:
			return null;
		}
	}

	/**
	 * Both days are yom tov in Israel as well, so the place only affects the cache key.
	 */
	public static Festival makeRoshHashana(int hebYear, boolean israel) {
		return checkCache(Type.ROSH_HASHANA, hebYear, israel,
				() -> new Festival(israel, Type.ROSH_HASHANA, // type
						new HDate(1, 7, hebYear), // start
						new HDate(2, 7, hebYear), // end
						new Boolean[] { true, true }, // list of days
						new DoubleYomTovZmaner(), // durationZman
						true // startsEve
				));
	}

	public static Festival makeGdalia(int hebYear, boolean israel) {
		return checkCache(Type.GDALIA, hebYear, israel,

				() -> {
					HDate gdHdate = new HDate(3, 7, hebYear);
					// A fast that falls on Saturday (day 6) moves to Sunday.
					if (gdHdate.getDayOfWeek() == 6)
						gdHdate = gdHdate.plus(1);
					return new Festival(israel, Type.GDALIA, // type
							gdHdate, null, // start, end
							null, // list of days
							new DayfastZmaner(), // durationZman
							false // startsEve
					);
				});
	}

	public static Festival makeYomKippur(int hebYear, boolean israel) {
		return checkCache(Type.YOM_KIPPUR, hebYear, israel,
				() -> new Festival(israel, Type.YOM_KIPPUR, // type
						new HDate(10, 7, hebYear), null, // start, end
						new Boolean[] { true }, // list of days
						new KippurZmaner(), // durationZman
						true // startsEve
				));

	}

	/**
	 * Israel covers 15 to 22 (8 days) and the diaspora 15 to 23 (9 days). The ninth flag is only
	 * reached in the diaspora. Diaspora yom tov days are indices 0, 1, 7 and 8.
	 */
	public static Festival makeSuccot(int hebYear, boolean israel) {
		return checkCache(Type.SUCCOT, hebYear, israel, () -> {
			return new Festival(israel, Type.SUCCOT, // type
					new HDate(15, 7, hebYear), // Start date
					new HDate(22 + (israel ? 0 : 1), 7, hebYear), // End date
					new Boolean[] { true, !israel, false, false, false, false, false, true, !israel }, // list of days
					israel ? new KippurZmaner() : new DoubleYomTovZmaner(), // durationZman
					true // startsEve
			);
		});
	}

	public static Festival makeHoshaanaRabba(int hebYear, boolean israel) {
		return checkCache(Type.HOSHAANA_RABBA, hebYear, israel, () -> {
			return new Festival(israel, Type.HOSHAANA_RABBA, // type
					new HDate(21, 7, hebYear), null, // start, end
					null, // list of days
					null, // durationZman
					true // startsEve
			);

		});
	}

	/**
	 * This range overlaps the last day or days of the Succot range.
	 */
	public static Festival makeShminiAtseret(int hebYear, boolean israel) {
		return checkCache(Type.SHMINI_ATSERET, hebYear, israel, () -> {
			return new Festival(israel, Type.SHMINI_ATSERET, // type
					new HDate(22, 7, hebYear), (israel ? null : new HDate(23, 7, hebYear)), // start, end
					new Boolean[] { true, !israel }, // list of days
					israel ? new KippurZmaner() : new DoubleYomTovZmaner(), // durationZman
					true // startsEve
			);

		});
	}

	/**
	 * Falls on 22 in Israel, the same day as Shmini Atseret, and on 23 in the diaspora.
	 */
	public static Festival makeSimchatTorah(int hebYear, boolean israel) {
		return checkCache(Type.SIMCHAT_TORAH, hebYear, israel, () -> {
			return new Festival(israel, Type.SIMCHAT_TORAH, // type
					new HDate(22 + (israel ? 0 : 1), 7, hebYear), null, // start, end
					new Boolean[] { true }, // list of days
					null, // durationZman
					true // startsEve
			);

		});
	}

	public static Festival makeChanuka(int hebYear, boolean israel) {
		return checkCache(Type.CHANUKA, hebYear, israel, () -> {
			// The range runs for 8 days inclusive and ends in month 10. The end day depends on
			// whether month 9 has 29 or 30 days.
			return new Festival(israel, Type.CHANUKA, // type
					new HDate(25, 9, hebYear), (new HDate(25, 9, hebYear)).plus(7), // start, end
					null, // list of days
					null, // durationZman
					true // startsEve
			);

		});
	}

	public static Festival makeTevet10(int hebYear, boolean israel) {
		return checkCache(Type.TEVET_10, hebYear, israel, () -> {
			HDate t10Hdate = new HDate(10, 10, hebYear);
			if (t10Hdate.getDayOfWeek() == 6)
				t10Hdate = t10Hdate.plus(1);
			return new Festival(israel, Type.TEVET_10, // type
					t10Hdate, null, // start, end
					null, // list of days
					new DayfastZmaner(), // durationZman
					false // startsEve
			);

		});
	}

	public static Festival makeShvat15(int hebYear, boolean israel) {
		return checkCache(Type.SHVAT_15, hebYear, israel, () -> {
			return new Festival(israel, Type.SHVAT_15, // type
					new HDate(15, 11, hebYear), null, // start, end
					null, // list of days
					null, // durationZman
					true // startsEve
			);

		});
	}

	/**
	 * Null outside leap years. Since null is not cached, the leap-year test runs again on each
	 * call.
	 */
	public static Festival makePurimQatan(int hebYear, boolean israel) {
		Festival f = checkCache(Type.PURIM_QATAN, hebYear, israel, () -> {
			// only in leap years
			if (HDate.embolismicYear(hebYear)) {
				return new Festival(israel, Type.PURIM_QATAN, // type
						new HDate(14, 12, hebYear), null, // start, end
						null, // list of days
						null, // durationZman
						false // startsEve
				);
			}
			return null;

		});
		return f;
	}

	public static Festival makePurimFast(int hebYear, boolean israel) {
		Festival f = checkCache(Type.PURIM_FAST, hebYear, israel);
		if (f == null) {
			// Adar is always taken as month 13 here, the same as in makePurim.
			HDate fastHdate = new HDate(13, 13, hebYear);
			if (fastHdate.getDayOfWeek() == 6)
				// move fast on sat to thurs
				fastHdate = fastHdate.plus(-2);
			else if (fastHdate.getDayOfWeek() == 5) {
				// move fast on fri to thurs
				fastHdate = fastHdate.plus(-1);
			}
			f = new Festival(israel, Type.PURIM_FAST, // type
					fastHdate, null, // start, end
					null, // list of days
					new DayfastZmaner(), // durationZman
					false // startsEve
			);
			storeCache(f);
		}
		return f;
	}

	public static Festival makePurim(int hebYear, boolean israel) {
		return checkCache(Type.PURIM, hebYear, israel, () -> {
			return new Festival(israel, Type.PURIM, // type
					new HDate(14, 13, hebYear), null, // start, end
					null, // list of days
					null, // durationZman
					false // startsEve
			);

		});
	}

	/**
	 * Not reachable through make(), which has no case for PURIM_SHUSHAN.
	 */
	public static Festival makePurimShushan(int hebYear, boolean israel) {
		return checkCache(Type.PURIM_SHUSHAN, hebYear, israel, () -> {
			HDate shushanHdate = new HDate(15, 13, hebYear);
			if (shushanHdate.getDayOfWeek() == 6)
				shushanHdate = shushanHdate.plus(1);
			return new Festival(israel, Type.PURIM_SHUSHAN, // type
					shushanHdate, null, // start, end
					null, // list of days
					null, // durationZman
					false // startsEve
			);

		});
	}

	public static Festival makePesach(int hebYear, boolean israel) {
		return checkCache(Type.PESACH, hebYear, israel,
				() -> new Festival(israel, Type.PESACH, // type
						new HDate(// start
								15,// day
								1,// month
								hebYear// year
						), (new HDate( // end
								21 + (israel ? 0 : 1), // day
								1, // month
								hebYear)), // year
						new Boolean[] {// list of days
								true, !israel, false, false, false, false, true, !israel }, // list of days
						(israel ? new KippurZmaner() : new DoubleYomTovZmaner()), // durationZman
						true // startsEve
				)
		);
	}

	public static Festival makeYomHaShoa(int hebYear, boolean israel) {
		return checkCache(Type.YOM_HASHOA, hebYear, israel, () -> {
			// Friday moves back to Thursday and Sunday moves forward to Monday.
			HDate shoahHdate = new HDate(27, 1, hebYear);
			if (shoahHdate.getDayOfWeek() == 5)
				shoahHdate = shoahHdate.plus(-1);
			else if (shoahHdate.getDayOfWeek() == 0)
				shoahHdate = shoahHdate.plus(1);
			return new Festival(israel, Type.YOM_HASHOA, // type
					shoahHdate, null, // start, end
					null, // list of days
					null, // durationZman
					true // startsEve
			);

		});
	}

	public static Festival makeYomHaAtsmaut(int hebYear, boolean israel) {
		// no Yom HaAtsmaut before 5708
		if (hebYear < 5708) {
			return null;
		}
		return checkCache(Type.YOM_HAATSMAUT, hebYear, israel, () -> {
			HDate atsmautHdate; // first check if exception to rule
			if (hebYear == 5708 || hebYear == 5710 || hebYear == 5711) {
				// these years keep the 5th of Iyar unmoved
				atsmautHdate = new HDate(5, 2, hebYear);
			} else {
				// Saturday and Friday move back to Thursday, and Monday moves to Tuesday.
				atsmautHdate = new HDate(5, 2, hebYear);
				if (atsmautHdate.getDayOfWeek() == 6)
					// sat becomes thurs
					atsmautHdate = atsmautHdate.plus(-2);
				else if (atsmautHdate.getDayOfWeek() == 5)
					// fri becomes thurs
					atsmautHdate = atsmautHdate.plus(-1);
				else if (atsmautHdate.getDayOfWeek() == 1)
					// mon becomes tues
					atsmautHdate = atsmautHdate.plus(1);
			}
			return new Festival(israel, Type.YOM_HAATSMAUT, // type
					atsmautHdate, null, // start, end
					null, // list of days
					null, // durationZman
					true // startsEve
			);
		});

	}

	public static Festival makeYomHaZicaron(int hebYear, boolean israel) {
		Festival f = checkCache(Type.YOM_HAZICARON, hebYear, israel);
		if (f != null)
			return f;
		// Yom HaZicaron is the day before Yom HaAtsmaut
		Festival atzmautF = makeYomHaAtsmaut(hebYear, israel);
		if (atzmautF == null)
			return null;
		f = new Festival(israel, Type.YOM_HAZICARON, // type
				atzmautF.getStartDate().plus(-1), null, // start, end
				null, // list of days
				null, // durationZman
				true // startsEve
		);
		storeCache(f);
		return f;
	}

	public static Festival makePesachSheni(int hebYear, boolean israel) {
		return checkCache(Type.PESACH_SHENI, hebYear, israel, () -> {
			return new Festival(israel, Type.PESACH_SHENI, // type
					new HDate(14, 2, hebYear), // start
					null, // end
					null, // list of days
					null, // durationZman
					true // startsEve
			);

		});

	}

	public static Festival makeOmer33(int hebYear, boolean israel) {
		return checkCache(Type.OMER_33, hebYear, israel, () -> {
			return new Festival(israel, Type.OMER_33, // type
					new HDate(18, 2, hebYear), null, // start, end
					null, // list of days
					null, // durationZman
					true // startsEve
			);

		});
	}

	public static Festival makeYomYerushalaym(int hebYear, boolean israel) {
		return checkCache(Type.YOM_YERUSHALAYM, hebYear, israel, () -> {
			// No weekday shift and no lower year limit, unlike Yom HaAtsmaut.
			HDate yerushalyHdate = new HDate(28, 2, hebYear);
			return new Festival(israel, Type.YOM_YERUSHALAYM, // type
					yerushalyHdate, null, // start, end
					null, // list of days
					null, // durationZman
					true // startsEve
			);

		});
	}

	public static Festival makeShavuot(int hebYear, boolean israel) {
		return checkCache(Type.SHAVUOT, hebYear, israel, () -> {
			return new Festival(israel, Type.SHAVUOT, // type
					new HDate(6, 3, hebYear), (israel ? null : new HDate(7, 3, hebYear)), // start, end
					new Boolean[] { true, !israel }, // list of dates
					israel ? new KippurZmaner() : new DoubleYomTovZmaner(), // durationZman
					true // startsEve
			);

		});

	}

	public static Festival makeTamuz17(int hebYear, boolean israel) {
		return checkCache(Type.TAMUZ_17, hebYear, israel, () -> {
			HDate thammuzHdate = new HDate(17, 4, hebYear);
			if (thammuzHdate.getDayOfWeek() == 6)
				thammuzHdate = thammuzHdate.plus(1);
			return new Festival(israel, Type.TAMUZ_17, // type
					thammuzHdate, null, // start, end
					null, // list of days
					new DayfastZmaner(), // durationZman
					false // startsEve
			);

		});
	}

	public static Festival makeAv9(int hebYear, boolean israel) {
		return checkCache(Type.AV_9, hebYear, israel, () -> {
			HDate av9Hdate = new HDate(9, 5, hebYear);
			if (av9Hdate.getDayOfWeek() == 6)
				// sat becomes sun
				av9Hdate = av9Hdate.plus(1);
			// Unlike the day fasts, this one starts on the eve and uses FullfastZmaner.
			return new Festival(israel, Type.AV_9, // type
					av9Hdate, null, // start, end
					null, // list of days
					new FullfastZmaner(), // durationZman
					true // startsEve
			);
		});
	}

	public static Festival makeAv15(int hebYear, boolean israel) {
		Festival festival = checkCache(Type.AV_15, hebYear, israel);
		if (festival != null)
			return festival;

		HDate az15Hdate = new HDate(15, 5, hebYear);
		festival = new Festival(israel, Type.AV_15, // type
				az15Hdate, null, // start, end
				null, // list of days
				null, // durationZman
				true // startsEve
		);
		storeCache(festival);
		return festival;
	}

	/**
	 * The date when winter starts, with separate rules for Israel and the diaspora.
	 * 
	 * @param hebYear
	 *            Hebrew year.
	 * @param israel
	 *            If in Israel, false if diaspora
	 * @return A {@link GDate}.
	 */
	public static GDate winterEve(int hebYear, boolean israel) {
		// WINTER (100) keeps these keys apart from event keys, and they live in a separate map
		// anyway.
		int cacheKey = cacheKey(Type.WINTER, hebYear, israel);
		GDate d = cacheDates.get(cacheKey);
		if (d != null)
			return d;

		// Israel: the day before the 7th of Cheshvan
		if (israel) {
			// Converted to a civil date first, then moved back one day.
			d = GDate.convert(HDate.with(7, 8, hebYear)).plus(-1);
			cacheDates.put(cacheKey, d);
			return d;
		}
		// Diaspora: December 4, or December 5 when the next civil year is a leap year
		int dateWinter = 4; // December 4
		// This is the civil year in which the Hebrew year begins. For 5784 that is 2023; 2024 is a
		// leap year, so the date becomes 5 December 2023.
		int civilYear = GDate.convert(HDate.with(1, 7, hebYear)).getYear();
		if (GDate.isLeapYear(civilYear + 1)) {
			dateWinter++;
		}
		d = GDate.with(dateWinter, 12, civilYear);
		// Friday moves to Saturday
		if (d.getDayOfWeek() == 5) {
			d = d.plus(1);
		}
		cacheDates.put(cacheKey, d);
		return d;
	}

	/** 
	 * Is Tachanun said?
	 * @param hdate
	 * @param city
	 * @return
	 */
	public static Tachanun calcTachanun(HDate hdate, City city) {
		// Checks run in order and the first match wins, so general rules sit after the specific
		// dates they must not override.
		boolean israel = city.isIsrael();
		// Day 1 and day 30 are Rosh Chodesh days.
		if (hdate.getDay() == 1 || hdate.getDay() == 30) {
			return Tachanun.NO_TACHANUN;
		}

		if (hdate.getMonth() == 1) {
			return Tachanun.NO_TACHANUN;
		}

		if (hdate.getMonth() == 3) {
			// The 13th of month 3 counts only when it falls on Saturday. Later days go to the
			// weekday rules.
			if (hdate.getDay() <= 12 || (hdate.getDay() == 13 && hdate.getDayOfWeek() == 6)) {
				return Tachanun.NO_TACHANUN;
			}
			return calcTachanunForWeekday(hdate);
		}

		if (hdate.getMonth() == 5 && hdate.getDay() == 8) {
			return hdate.getDayOfWeek() == 6 ? Tachanun.NO_TACHANUN : Tachanun.TACHANUN_SAYMORNING;
		}

		if (hdate.getMonth() == 5 && hdate.getDay() == 9) {
			return Tachanun.NO_TACHANUN;
		}

		// A Sunday 10th follows a 9th moved off Saturday.
		if (hdate.getMonth() == 5 && hdate.getDay() == 10 && hdate.getDayOfWeek() == 0) {
			return Tachanun.NO_TACHANUN;
		}

		if (hdate.getMonth() == 5 && hdate.getDay() == 15) {
			return Tachanun.NO_TACHANUN;
		}

		if (hdate.getMonth() == 6 && hdate.getDay() == 29) {
			return Tachanun.NO_TACHANUN;
		}

		if (hdate.getMonth() == 7 && hdate.getDay() <= 2) {
			return Tachanun.NO_TACHANUN;
		}

		// Days 3 to 8 of month 7 fall through to the weekday rules.
		if (hdate.getMonth() == 7 && hdate.getDay() >= 9) {
			return Tachanun.NO_TACHANUN;
		}

		if (hdate.getMonth() == 11) {
			// eve of Tu BiShvat
			if (hdate.getDay() == 14) {
				return Tachanun.TACHANUN_SAYMORNING;
			}
			// Tu BiShvat
			if (hdate.getDay() == 15) {
				return Tachanun.NO_TACHANUN;
			}
			return calcTachanunForWeekday(hdate);
		}

		// Purim Qatan and Shushan Purim Qatan
		if (hdate.isEmbolismic() && hdate.getMonth() == 12) {
			if (hdate.getDay() == 14 || hdate.getDay() == 15) {
				return Tachanun.NO_TACHANUN;
			} else if (hdate.getDay() == 13) {
				return Tachanun.TACHANUN_SAYMORNING;
			}
		}

		// Purim and Shushan Purim
		if ((!hdate.isEmbolismic() && hdate.getMonth() == 12) || hdate.getMonth() == 13) {
			if (hdate.getDay() == 14 || hdate.getDay() == 15
					|| hdate.getDay() == 16 && hdate.getDayOfWeek() == 0 && city.isJerusalemCity()) {
				return Tachanun.NO_TACHANUN;
			} else if (hdate.getDay() == 13) {
				return hdate.getDayOfWeek() == 6 ? Tachanun.NO_TACHANUN : Tachanun.TACHANUN_SAYMORNING;
			}
		}

		// Chanuka
		HDate exiledateanatolia = new HDate(25, 9, hdate.getYear());
		// This also covers the Tevet days of Chanuka, and it runs for every date that reaches this
		// point.
		if (hdate.gte(exiledateanatolia) && hdate.lte(exiledateanatolia.plus(7))) {
			return Tachanun.NO_TACHANUN;
		}

		if (hdate.getMonth() == 2) { // Iyyar
			// eve of Pesach Sheni
			if (hdate.getDay() == 13) {
				// On Saturday Tsidqatcha is said instead of the morning-only rule.
				return hdate.getDayOfWeek() == 6 ? Tachanun.TACHANUN_TSIDQATCHA : Tachanun.TACHANUN_SAYMORNING;
			}
			// Pesach Sheni and Lag BaOmer
			if (hdate.getDay() == 14 || hdate.getDay() == 18) {
				return Tachanun.NO_TACHANUN;
			} else if (hdate.getDay() == 17) {
				return hdate.getDayOfWeek() == 6 ? Tachanun.NO_TACHANUN : Tachanun.TACHANUN_SAYMORNING;
			}
			// Returns null before 5708, when these two checks are skipped. The day before the
			// moved date gets the morning-only rule.
			Festival atsmaut = makeYomHaAtsmaut(hdate.getYear(), israel);
			if (atsmaut != null) {
				HDate dateAtsmaut = atsmaut.getStartDate();
				if (hdate.equals(dateAtsmaut)) {
					return Tachanun.NO_TACHANUN;
				}
				if (hdate.equals(dateAtsmaut.plus(-1))) {
					return Tachanun.TACHANUN_SAYMORNING;
				}
			}
			Festival yerusha = makeYomYerushalaym(hdate.getYear(), israel);
			if (yerusha != null) {
				HDate dateYerusha = yerusha.getStartDate();
				if (hdate.equals(dateYerusha)) {
					return Tachanun.NO_TACHANUN;
				}
				if (hdate.equals(dateYerusha.plus(-1))) {
					return hdate.getDayOfWeek() == 6 ? Tachanun.NO_TACHANUN : Tachanun.TACHANUN_SAYMORNING;
				}
			}

		}
		return calcTachanunForWeekday(hdate);
	}
	/**
	 * Is tachanun said? Logic for the regular days of the week, the 29th of the month and the eve of Chanuka
	 * @param hdate
	 * @return
	 */
	private static Tachanun calcTachanunForWeekday(HDate hdate) {

		// Day numbers here are 6 = Saturday and 5 = Friday, the same numbering the makers use.
		if (hdate.getDayOfWeek() == 6) { // saturday
			if (hdate.getDay() == 29) {
				return Tachanun.NO_TACHANUN;
			} else if (hdate.getDay() == 24 && hdate.getMonth() == 9) {
				return Tachanun.NO_TACHANUN;
			} else {
				return Tachanun.TACHANUN_TSIDQATCHA;
			}
		} else if (hdate.getDayOfWeek() == 5) { // friday
			return Tachanun.TACHANUN_SAYMORNING;
		} else if (hdate.getDay() == 29) {
			return Tachanun.TACHANUN_SAYMORNING;
		} else if (hdate.getDay() == 24 && hdate.getMonth() == 9) {
			// eve of Chanuka
			return Tachanun.TACHANUN_SAYMORNING;
		}
		// every other week-day
		return Tachanun.TACHANUN_SAYFULLDAY;
	}

	/**
	 * Does the event contain the date given in its days?
	 * 
	 * @param hd
	 *            Hebrew date
	 * @return a boolean.
	 */
	public boolean contains(HDate hd) {
		// Both ends are inclusive.
		return hd.gte(startDate) && hd.lte(endDate);
	}

	/**
	 * Whether the date is in the Omer period handled here (15 Nisan to 18 Iyar).
	 * 
	 * @param hd
	 *            a {@link HDate}
	 * @return a boolean.
	 */
	public static boolean isOmer(HDate hd) {
		// Covers 15 Nisan through 18 Iyar, both ends inclusive.
		return (hd.getMonth() == 1 && hd.getDay() >= 15) || (hd.getMonth() == 2 && hd.getDay() <= 18);

	}

	/**
	 * Whether the day with the given day number is a yom tov of this event.
	 * 
	 * @param relativeDays
	 *            day number
	 * @return a boolean.
	 */
	public boolean isYomTov(long relativeDays) {
		if (arrYomTov == null) {
			return false;
		}
		// relativeDays is an absolute day number, like getHdn(). For diaspora Succot, 16 Tishrei
		// gives index 1, which is true. A day outside the array throws
		// ArrayIndexOutOfBoundsException.
		int daysDiff = (int) (relativeDays - getStartDate().getHdn());
		return arrYomTov[daysDiff];
	}
	
	public boolean isTzom() {
		// Yom Kippur is not counted here.
		return type == Type.GDALIA || type == Type.TEVET_10 || type == Type.PURIM_FAST ||
			type == Type.TAMUZ_17 || type == Type.AV_9;
	}

	public enum Tachanun {
		/** Tachanun is not said. */
		NO_TACHANUN,
		/** Tsidqatcha is said instead. */
		TACHANUN_TSIDQATCHA,
		/** Tachanun is said in the morning only. */
		TACHANUN_SAYMORNING,
		/** Tachanun is said */
		TACHANUN_SAYFULLDAY
	}

	/**
	 * May return null, and null is not cached.
	 */
	interface Calculator {
		Festival calculate();
	}
}
