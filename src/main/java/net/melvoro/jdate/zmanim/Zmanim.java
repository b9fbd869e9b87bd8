/*
 * Computes halachic day times (zmanim) for one city and one date, each as a Zman holding a
 * fraction of a day. The constructor and setDate run compute(), which derives the Gregorian date
 * and the week's Shabbat date and then empties the per-instance cache. Each getter passes a key
 * and a calculator to cache(), so a time is worked out on first request and then reused.
 * Calculators call other getters, so most times build on sunrise (hanetz), sunset (shqiya) and the
 * seasonal hour. Static settings, shared by every instance, choose which method the dispatching
 * getters return.
 */
package net.melvoro.jdate.zmanim;

import java.util.HashMap;
import java.util.Map;

import net.melvoro.android.R;
import net.melvoro.jdate.City;
import net.melvoro.jdate.GDate;
import net.melvoro.jdate.HDate;
import net.melvoro.jdate.JDate;

public class Zmanim implements Cloneable {

	/**
	 * Values the static setters take; dispatchers compare settings against these with equals or a
	 * string switch, and a value matching no branch falls to that dispatcher's default.
	 */
	public static final String	SHITAT_KOCHAVIM_18MIN	= "18min";
	static final String			SHITA_CHABAD			= "chabad";
	static final String			SHITA_DEG850			= "deg850";
	public static final String	SHITA_POSEN				= "pozen";																			
	static final String			SHITA_MIN18				= "18min";
	public static final String	SHITA_OVADIA			= "ovadia";
	static final String			SHITA_PRI_MEGADIM		= "72clck";																			
	static final String			SHITA_OTZAROT			= "otzarot";																			
	
	public static final String	SHITAT_N_A				= "n/a";
	/** When alot / night of Rabenu Tam is undefined, derive it from chatzot laila. */															
	public static final String	SHITAT_USE_CHATZOT		= "chatzot";
	
	/**
	 * These settings are static, so one setter call changes every instance; a value already cached
	 * keeps the setting that was in force when it was computed, until setDate or a new instance
	 * clears the cache.
	 */
	private static boolean		minchaGdolaLachumra;
	private static String		shitatTzeitHaKochavim	= SHITA_POSEN;
	private static String		shitatAlotHaShachar		= SHITA_POSEN;																			
	private static String		shitatUndefAlotIsChatzot;
	private static String		shitatChametz			= SHITA_POSEN;																			
	private static String		shitatLailaRabbenuTam	= SHITA_POSEN;																			
	private static String		shitatEarliestTefilin	= SHITA_POSEN;																			
	private static String		shitatLatestShemaMA		= SHITA_POSEN;																			
	
	/**
	 * Builds a throwaway instance for a fresh GDate and tests whether the currently selected tzeit
	 * has passed in the city's zone; if isBeforeNow throws InvalidZmanException, the answer is
	 * false.
	 */
	public static boolean isPastTzeit(City loc) {
		Zmanim z = new Zmanim(loc, new GDate());
		Zman tzeit = z.getTzeitHaKochavim();
		try {
			return tzeit.isBeforeNow(loc);
		} catch (InvalidZmanException e) {
			return false;
		}
	}
	
	/**
	 * The day is stretched from Posen alot to Posen tzeit and four twelfths of it are added to
	 * alot; e.g. alot 0.20 and tzeit 0.80 give 0.20 + 0.60 * 4 / 12 = 0.40 of the day.
	 */
	public Zman getLatestChametzEatPosenMA() {
		return cache("latestChametzEatPosenMA", () ->
				new Zman(getAlotHaShacharPosen().getFday()
						+ (getTzeitHaKochavimPosen().getFday() - getAlotHaShacharPosen().getFday()) * 4.0 / 12, 0, R.string.zmanim_last_chametz_eat_pozen_ma));
	}
	
	/**
	 * Four MA hours after MA alot, which sits a fixed 0.05 day (72 minutes) before hanetz; the MA
	 * hour is one twelfth of the span from that alot to shqiya plus 0.05.
	 */
	public Zman getLatestChametzEatOvadiaMA() {
		return cache("latestChametzEatOvadiaMA", () ->
				new Zman(getAlotHaShacharMA72().getFday() + (getShaaMA().getFday() * 4), 0, R.string.zmanim_last_chametz_eat_ovadia_ma));
	}
	
	public Zman getLatestChametzEat() {
		// A null shitatChametz makes the string switch throw NullPointerException; any other
		// unknown value falls to the Posen default.
		switch (shitatChametz) {
			case Zmanim.SHITA_OVADIA:
				return getLatestChametzEatOvadiaMA();
			case Zmanim.SHITA_CHABAD:
				return getLatestChametzEatChabad();
			case Zmanim.SHITA_POSEN:
			default:
				return getLatestChametzEatPosenMA();
		}
	}
	
	public Zman getLatestChametzBurn() {
		switch (shitatChametz) {
			case Zmanim.SHITA_OVADIA:
				return getLatestChametzBurnOvadiaMA();
			case Zmanim.SHITA_CHABAD:
				return getLatestChametzBurnChabad();
			case Zmanim.SHITA_POSEN:
			default:
				return getLatestChametzBurnPosenMA();
		}
	}
	
	public Zman getLatestChametzEatChabad() {
		// Two seasonal hours before chatzot, which is hanetz plus six seasonal hours; with a 1/24
		// day seasonal hour this is chatzot minus two clock hours.
		return cache("latestChametzEatChabad", () -> new Zman(getChatzot().getFday() - (2 * getShaa().getFday()), 0, R.string.zmanim_last_chametz_eat_chabad));
	}
	
	public Zman getLatestChametzBurnChabad() {
		return cache("latestChametzBurnChabad", () -> new Zman(getChatzot().getFday() - (1 * getShaa().getFday()), 0, R.string.zmanim_last_chametz_burn_chabad));
	}
	
	public Zman getLatestChametzBurnPosenMA() {
		// Same span as the eating time but five twelfths instead of four; with alot 0.20 and tzeit
		// 0.80 this gives 0.20 + 0.60 * 5 / 12 = 0.45.
		return cache("latestChametzBurnPosenMA", () ->
				new Zman(getAlotHaShacharPosen().getFday()
						+ (getTzeitHaKochavimPosen().getFday() - getAlotHaShacharPosen().getFday()) * 5.0 / 12, 0, R.string.zmanim_last_chametz_burn_pozen_ma));
	}
	
	public Zman getLatestChametzBurnOvadiaMA() {
		return cache("latestChametzBurnOvadiaMA", () ->
				new Zman(getAlotHaShacharMA72().getFday() + (getShaaMA().getFday() * 5), 0, R.string.zmanim_last_chametz_burn_ovadia_ma));
	}
	
	/**
	 * Looks up a time by its string name, including several private getters; an unknown name
	 * throws RuntimeException and a null name makes the switch throw NullPointerException.
	 */
	public Zman getZman(String name) {
		switch (name) {
			case "tzeitHaKochavim850":
				return getTzeitHaKochavim850();
			case "tzeitHaKochavim18min":
				return getTzeitHaKochavim18min();
			case "tzeitHaKochavimOvadia":
				return getTzeitHaKochavimOvadia();
			case "tzeitHaKochavimPosen":
				return getTzeitHaKochavimPosen();
			case "alotHaShacharOvadia":
				return getAlotHaShacharOvadia();
			case "alotHaShacharPosen":
				return getAlotHaShacharPosen();
			case "earliestTefilinOtzarot":
				return getEarliestTefilinOtzarot();
			case "earliestTefilinPosen":
				return getEarliestTefilinPosen();
			case "earliestTefilinOvadia":
				return getEarliestTefilinOvadia();
			case "nightRabenuTamOvadia":
				return getNightRabenuTamOvadia();
			case "nightRabenuTamPosen":
				return getNightRabenuTamPosen();
			case "nightRabenuTamPriMegadim":
				return getNightRabenuTamPriMegadim();
			case "latestShemaMAPosen":
				return getLatestShemaMAPosen();
			case "latestShemaMAOvadia":
				return getLatestShemaMAOvadia();
			default:
				break;
		}
		throw new RuntimeException();
	}
	
	/**
	 * Deferred computation handed to cache(); the lambdas and method references in the getters
	 * implement it.
	 */
	private interface Calculator {
		
		Zman calc();
	}
	
	/**
	 * Cache of computed times keyed by name; reset() empties it whenever the date changes, and
	 * copy() gives each copy its own map.
	 */
	private Map<String, Zman> zmanim = new HashMap<>();
	private final City loc;
	private JDate date;
	/**
	 * Gregorian form of date, set by compute(); stays null when the city or date was null.
	 */
	private GDate gdate;
	/**
	 * The date whose day-of-week value is 6 within the same week as gdate; candle lighting uses
	 * the day before it.
	 */
	private GDate shabbatDate;
	
	/**
	 * When loc or date is null, compute() returns early, so gdate and shabbatDate stay null and
	 * any getter that reads them will fail.
	 */
	public Zmanim(City loc, JDate date) {
		this.loc = loc;
		this.date = date;
		compute();
	}
	
	public static void setMinchaGdolaLachumra(boolean minchaGdolaLachumra) {
		Zmanim.minchaGdolaLachumra = minchaGdolaLachumra;
	}
	public static void setShitatTzeitHaKochavim(String shitatTzeitHaKochavim) {
		Zmanim.shitatTzeitHaKochavim = shitatTzeitHaKochavim;
	}
	public static void setShitatAlotHaShachar(String shitatAlotHaShachar) {
		Zmanim.shitatAlotHaShachar = shitatAlotHaShachar;
	}
	/**
	 * Only the value SHITAT_USE_CHATZOT changes behaviour; it makes Posen alot and Posen night of
	 * Rabenu Tam fall back to chatzot laila when the sun never reaches their depth.
	 */
	public static void setShitatUndefAlot(String shitatUndefAlotIsChatzot) {
		Zmanim.shitatUndefAlotIsChatzot = shitatUndefAlotIsChatzot;
	}
	public static void setShitatChametz(String shitatChametz) {
		Zmanim.shitatChametz = shitatChametz;
	}
	public static void setShitatLailaRabbenuTam(String shitatLailaRabbenuTam) {
		Zmanim.shitatLailaRabbenuTam = shitatLailaRabbenuTam;
	}
	public static void setShitatEarliestTefilin(String shitatEarliestTefilin) {
		Zmanim.shitatEarliestTefilin = shitatEarliestTefilin;
	}
	public static void setShitatLatestShemaMA(String shitatLatestShemaMA) {
		Zmanim.shitatLatestShemaMA = shitatLatestShemaMA;
	}
	
	/**
	 * Recomputes the Gregorian and Shabbat dates and empties the cache, so no time from the
	 * previous date survives.
	 */
	public void setDate(JDate date) {
		this.date = date;
		compute();
	}
	
	public City getCity() {
		return loc;
	}
	public GDate getGDate() {
		return gdate;
	}
	public HDate getHDate() {
		// A non-Hebrew date is converted afresh on each call.
		return (date instanceof HDate) ? (HDate) date : new HDate(date);
	}
	public GDate getShabbatDate() {
		return shabbatDate;
	}
	public JDate getEve() {
		return (date == null) ? null : date.plus(-1);
	}
	
	/**
	 * Skips all work when the city or date is missing, leaving the previous gdate, shabbatDate and
	 * cache untouched.
	 */
	private void compute() {
		if (loc == null || date == null) {
			return;
		}
		if (date instanceof GDate) {
			gdate = (GDate) date;
		} else {
			gdate = new GDate(date);
		}
		int d = gdate.getDayOfWeek();
		if (d == 6) {
			shabbatDate = new GDate(gdate);
		} else {
			// Moves forward to day-of-week value 6; e.g. d = 2 gives gdate.plus(4).
			shabbatDate = new GDate(gdate.plus(6 - d));
		}
		// Must come after the dates are set so that no cached time from an older date is returned.
		reset();
	}
	
	private void reset() {
		zmanim.clear();
	}
	
	protected Zman calcKnissatYomTov() {
		// Sunset of the day before gdate, corrected for elevation; the offset is the city's candle
		// minutes when positive, else 18, so a 19.5 h sunset with 18 minutes gives (19.5 - 0.3) /
		// 24 = 0.8.
		Double sr = sunset(getGDate().plus(-1), -0.833);
		double offset = getCity().getCandleMinutes() > 0
				? -getCity().getCandleMinutes()
				: -18;
		if (sr == null) {
			return Zman.UNDEFINED;
		}
		return new Zman((sr + offset / 60d) / 24);
	}
	
	protected Zman calcMotsaeiYomTov() {
		// Uses the static sunset directly, so no elevation correction is applied; the sun at 8.5
		// degrees below the horizon plus one minute, e.g. 20.0 h becomes (20.0 + 0.0167) / 24.
		Double sr = sunset(getGDate().getDay(), getGDate().getMonth(), getGDate().getYear(), -8.5, getCity().getLongitude(),
				getCity().getLatitude(), getCity().getTimezone());
		if (sr == null) {
			return Zman.UNDEFINED;
		}
		return new Zman((sr + 1d / 60) / 24);
	}
	
	private Zman calcShaaZmanit() {
		// One twelfth of the daylight span; hanetz 0.25 and shqiya 0.75 give 0.5 / 12 = 1/24 of a
		// day, one clock hour.
		return new Zman((getShqiya().getFday() - getHanetz().getFday()) / 12);
	}
	
	private Zman calcShaaMA() {
		// Because MA alot and MA tzeit each sit 0.05 day outside hanetz and shqiya, this equals
		// the plain seasonal hour plus 0.1 / 12 day (30 seconds).
		return new Zman((getTzeitHaKochavimMA72().getFday() - getAlotHaShacharMA72().getFday()) / 12);
	}
	
	private Zman calcLatestShema() {
		return new Zman(getHanetz().getFday() + (getShaa().getFday() * 3));
	}
	
	private Zman getTzeitHaKochavimMA72() {
		// Shqiya plus a fixed 0.05 day, which is 72 minutes.
		return cache("tzeitHaKochavimMA72", () -> new Zman(getShqiya().getFday() + 0.05));
	}
	
	private Zman calcAlotHaShacharPosen() {
		// Sun 16.1 degrees below the horizon before sunrise, without elevation correction.
		Double sr = sunrise(getGDate().getDay(), getGDate().getMonth(), getGDate().getYear(), -16.1, getCity().getLongitude(),
				getCity().getLatitude(), getCity().getTimezone());
		if (sr == null) {
			if (SHITAT_USE_CHATZOT.equals(shitatUndefAlotIsChatzot)) {
				// Used where the sun never gets 16.1 degrees down; chatzot laila is chatzot plus
				// half a day, so the result can exceed 1.
				return new Zman(getChatzotLaila().getFday() + (1d / (60 * 24)));
			}
			return Zman.UNDEFINED;
		}
		return new Zman((sr + 0 / 60d) / 24);
	}
	
	protected Zman calcKorbanot() {
		// One and a half seasonal hours before hanetz.
		return new Zman(getHanetz().getFday() - getShaa().getFday() * 90 / 60);
	}
	
	public Zman getKorbanot() {
		return cache("korbanot", this::calcKorbanot);
	}
	
	private Zman calcLatestTefila() {
		return new Zman(getHanetz().getFday() + (getShaa().getFday() * 4));
	}
	
	private Zman calcPlag() {
		// Ten and three quarter seasonal hours after hanetz.
		return new Zman(getHanetz().getFday() + getShaa().getFday() * 10.75, 1);
	}
	
	private Zman calcPlagYalkutYosef() {
		// Tzeit Ovadia is shqiya plus 0.225 seasonal hour, so this is shqiya minus 1.025 seasonal
		// hours.
		return new Zman(getTzeitHaKochavimOvadia().getFday() - getShaa().getFday() * 1.25, 1);
	}
	
	private Zman calcMinchaKtana() {
		return new Zman(getHanetz().getFday() + getShaa().getFday() * 9.5);
	}
	
	private Zman calcMinchaGdola() {
		if (minchaGdolaLachumra) {
			// Half a seasonal hour, but never under 30 minutes when the hour is 60 minutes or
			// shorter: a 72-minute hour adds 36 minutes, a 50.4-minute hour adds 30 instead of
			// 25.2.
			return new Zman(getChatzot().getFday() + ((getShaa().getFday() > (1d / 24)) ? getShaa().getFday() * 0.5 : 30d / (60 * 24)));
		} else {
			return new Zman(getChatzot().getFday() + getShaa().getFday() * 0.5);
		}
	}
	
	protected Zman calcHanetz() {
		// Standard sunrise altitude of -0.833 degrees, lowered further by the elevation correction
		// in the instance sunrise helper.
		Double sr = sunrise(getGDate(), -0.833);
		if (sr == null) {
			return Zman.UNDEFINED;
		}
		return new Zman(new GDate(getGDate()), (sr + 0 / 60d) / 24);
	}
	
	protected Zman calcKnissatShabbat() {
		// Sunset on the day before shabbatDate with elevation correction, then the candle-lighting
		// offset, 18 minutes unless the city gives a positive value.
		Double sr = sunset(getShabbatDate().plus(-1), -0.833);
		if (sr == null) {
			return Zman.UNDEFINED;
		}
		double offset = getCity().getCandleMinutes() > 0
				? -getCity().getCandleMinutes()
				: -18;
		return new Zman((sr + offset / 60d) / 24);
	}
	
	protected Zman calcMotsaeiShabbat() {
		GDate d = getShabbatDate();
		// Sunset of shabbatDate at 8.5 degrees below the horizon, without elevation correction,
		// plus one minute.
		Double sr = sunset(d.getDay(), d.getMonth(), d.getYear(), -8.5, getCity().getLongitude(), getCity().getLatitude(),
				getCity().getTimezone());
		if (sr == null) {
			return Zman.UNDEFINED;
		}
		return new Zman((sr + 1d / 60) / 24);
	}
	
	/**
	 * Please note that the altitude must be corrected
	 * for elevation above sea level using the formula:deg = -2.076 * sqrt(meters) / 60 .
	 * See http://www.srrb.noaa.gov/highlights/sunrise/horizon.html
	 */
	private Double sunset(GDate d, double altitude0) {
		double altitude = altitude0;
		int elev = loc.getElevationMeters();
		// Zero elevation leaves the altitude unchanged; 100 metres gives sqrt(100) * -2.076 / 60 =
		// -0.346, so -0.833 becomes -1.179 degrees.
		if (elev != 0) {
			double corr = -2.076;
			altitude += Math.sqrt(elev) * corr / 60d;
		}
		return sunset(
				d.getDay(), d.getMonth(), d.getYear(), altitude,
				loc.getLongitude(), loc.getLatitude(), loc.getTimezone());
	}
	
	/**
	 * The altitude is corrected for elevation above sea level
	 * using the formula: deg = -2.076 * sqrt(meters) / 60 .
	 */
	private Double sunrise(GDate d, double altitude0) {
		double altitude = altitude0;
		int elev = loc.getElevationMeters();
		// Same correction as sunset(GDate, double); every caller that passes a GDate gets it,
		// while callers of the static form do not.
		if (elev != 0) {
			double corr = -2.076;
			altitude += Math.sqrt(elev) * corr / 60d;
		}
		return sunrise(
				d.getDay(), d.getMonth(), d.getYear(), altitude,
				loc.getLongitude(), loc.getLatitude(), loc.getTimezone());
	}
	
	/**
	 * @param day
	 *            Day of the month
	 * @param month
	 *            Month (1-12)
	 * @param year
	 *            Year
	 * @param altitude
	 *            Altitude in degrees below sunset (e.g. use -0.833 for regular
	 *            sunset)
	 * @param longitude
	 *            Longitude in decimal degrees (West is negative, East is positive
	 *            e.g., Brooklyn, NY is -73.93)
	 * @param latitude
	 *            Latitude in decimal degrees (South is negative, North is positive
	 *            e.g., Brooklyn, NY is +40.65)
	 * @param timezone
	 *            Timezone name, e.g., "Asia/Jerusalem"
	 */
	static Double sunset(int day, int month, int year, double altitude,
			double longitude, double latitude, String timezone) {
		// Only sunset remaps this zone; sunrise passes the zone name through unchanged.
		if (timezone.equals("America/Sao_Paulo")) {
			timezone = "GMT-3";
		}
		// Added to UT hours below, so it is an hour offset for this date and zone.
		double timeOffset = Zman.timeOffsetUTC(day, month, year, timezone);
		// Day number counted from the algorithm's epoch; integer division here floors the same way
		// as the floating division in sunrise, so both give the same d.
		double d = 367 * year - Math.floor(7d / 4 *
				(year + Math.floor((month + 9) / 12))) + Math.floor((275 * month) / 9) + day - 730530d + .5;
		// Orbital elements of the sun for day d: argument of perihelion w, eccentricity e and mean
		// anomaly M, with M brought into [0, 360).
		double w = (282.9404 + 4.70935E-5 * d) % 360;
		double e = 0.016709 - 1.151E-9 * d;
		double M = 356.0470 + 0.9856002585 * d;
		M %= 360d;
		if (M < 0) {
			M += 360d;
		}
		double oblecl = 23.4393 - 3.563E-7 * d;
		// Eccentric anomaly from one correction step on M, enough for the sun's small
		// eccentricity.
		double E = M
				+ (180 / Math.PI) * e * Math.sin(M * Math.PI / 180)
				* (1 + e * Math.cos(M * Math.PI / 180));
		E %= 360;
		// Position in the orbit plane, giving distance r and true anomaly v; v + w is the sun's
		// true longitude.
		double x = Math.cos(E * Math.PI / 180) - e;
		double y = Math.sin(E * Math.PI / 180) * Math.sqrt(1 - (e * e));
		double r = Math.sqrt((x * x) + (y * y));
		double v = (180 / Math.PI) * Math.atan2(y, x);
		v %= 360;
		double lon = v + w;
		lon %= 360;
		x = r * Math.cos(lon * Math.PI / 180);
		y = r * Math.sin(lon * Math.PI / 180);
		// Rotation by the obliquity into equatorial coordinates, from which right ascension and
		// declination follow.
		double xequat = x;
		double yequat = y * Math.cos(oblecl * Math.PI / 180);
		double zequat = y * Math.sin(oblecl * Math.PI / 180);
		double ra = (180 / Math.PI)
				* Math.atan2(yequat, xequat) % 360;
		if (ra < 0.0) {
			ra += 360d;
		}
		// A negative declination is shifted by 360, e.g. -20 becomes 340; its sine and cosine are
		// unchanged, so the later formula is not affected.
		double decl = (180 / Math.PI) * Math.atan2(zequat, Math.sqrt((xequat * xequat) + (yequat * yequat))) % 360;
		if (decl < 0) {
			decl += 360d;
		}
		double tz;
		// M + w is the sun's mean longitude; adding 180 gives sidereal time at 0 h UT, so tz ends
		// as the UT hour at which the sun crosses this longitude's meridian.
		tz = (M + w);
		tz %= 360;
		tz += 180;
		tz %= 360;
		tz = (ra - tz - longitude) / 15;
		// Cosine of the hour angle at which the sun reaches the given altitude, from latitude and
		// declination.
		double x2 = (Math.sin(altitude * Math.PI / 180) - Math.sin(latitude * Math.PI / 180) * Math.sin(decl * Math.PI / 180))
				/
				(Math.cos(latitude * Math.PI / 180) * Math.cos(decl * Math.PI / 180));
		// Outside [-1, 1] the sun never reaches that altitude on this day, such as polar day or a
		// twilight depth never reached, and null tells callers to return Zman.UNDEFINED.
		if (x2 < -1.0d || x2 > 1.0d) {
			return null;
		}
		// Hour angle in hours, added after noon; at latitude 0, declination 0 and altitude 0, acos
		// gives 90 degrees, so sunset is six hours after transit.
		double hourangle = Math.acos(x2) / Math.PI * 180 / 15;
		double hourvalue = hourangle + tz + timeOffset;
		// Only a negative result is wrapped by 24.
		return (hourvalue < 0.0d) ? hourvalue + 24 : hourvalue;
	}
	
	/**
	 * @param day
	 *            Day of the month
	 * @param month
	 *            Month (1-12)
	 * @param year
	 *            Year
	 * @param altitude
	 *            Altitude in degrees below sunrise (e.g. use -0.833 for regular
	 *            sunrise)
	 * @param longitude
	 *            Longitude in decimal degrees (West is negative, East is positive
	 *            e.g., Brooklyn, NY is -73.93)
	 * @param latitude
	 *            Latitude in decimal degrees (South is negative, North is positive
	 *            e.g., Brooklyn, NY is +40.65)
	 * @param timezone
	 *            Time zone name, e.g., "Asia/Jerusalem"
	 */
	private static Double sunrise(int day, int month, int year, double altitude,
			double longitude, double latitude, String timezone) {
		
		// Same steps as sunset up to the hour angle; see the comments there.
		double timeOffset = Zman.timeOffsetUTC(day, month, year, timezone);
		double d = 367 * year - Math.floor(7d / 4 *
				(year + Math.floor((month + 9) / 12d))) + Math.floor((275 * month) / 9d) + day - 730530d + .5;
		double w = (282.9404 + 4.70935E-5 * d) % 360;
		double e = 0.016709 - 1.151E-9 * d;
		double M = 356.0470 + 0.9856002585 * d;
		M %= 360d;
		if (M < 0) {
			M += 360d;
		}
		double oblecl = 23.4393 - 3.563E-7 * d;
		double E = M
				+ (180 / Math.PI) * e * Math.sin(M * Math.PI / 180)
						* (1 + e * Math.cos(M * Math.PI / 180));
		E %= 360;
		double x = Math.cos(E * Math.PI / 180) - e;
		double y = Math.sin(E * Math.PI / 180) * Math.sqrt(1 - (e * e));
		double r = Math.sqrt((x * x) + (y * y));
		double v = (180 / Math.PI) * Math.atan2(y, x);
		v %= 360;
		double lon = v + w;
		lon %= 360;
		x = r * Math.cos(lon * Math.PI / 180);
		y = r * Math.sin(lon * Math.PI / 180);
		double xequat = x;
		double yequat = y * Math.cos(oblecl * Math.PI / 180);
		double zequat = y * Math.sin(oblecl * Math.PI / 180);
		double ra = (180 / Math.PI)
				* Math.atan2(yequat, xequat) % 360;
		if (ra < 0.0) {
			ra += 360d;
		}
		double decl = (180 / Math.PI) * Math.atan2(zequat, Math.sqrt((xequat * xequat) + (yequat * yequat))) % 360;
		if (decl < 0) {
			decl += 360d;
		}
		double tz;
		tz = (M + w);
		tz %= 360;
		tz += 180;
		tz %= 360;
		tz = (ra - tz - longitude) / 15;
		double x2 = (Math.sin(altitude * Math.PI / 180) - Math.sin(latitude * Math.PI / 180) * Math.sin(decl * Math.PI / 180))
				/
				(Math.cos(latitude * Math.PI / 180) * Math.cos(decl * Math.PI / 180));
		if (x2 < -1.0d || x2 > 1.0d) {
			return null;
		}
		// 360 degrees minus the angle places the event before transit: in the example above (360 -
		// 90) / 15 = 18 hours, which wraps to transit minus 6.
		double hourangle = (2 * Math.PI - Math.acos(x2)) / Math.PI * 180 / 15;
		double hourvalue = hourangle + tz + timeOffset;
		// Wraps both ways, so the result lies in [0, 24).
		if (hourvalue < 0.0d) {
			hourvalue += 24;
		} else if (hourvalue >= 24) {
			hourvalue -= 24;
		}
		return hourvalue;
	}
	
	public Zman getKnissatYomTov() {
		return cache("knissatYomTov", this::calcKnissatYomTov);
	}
	
	public Zman getMotsaeiYomTov() {
		return cache("motsaeiYomTov", this::calcMotsaeiYomTov);
	}
	
	public Zman getTzeitHaKochavim() {
		// Each branch compares against a constant, so a null setting is safe here and ends in the
		// Ovadia branch, as does any unknown value.
		if (SHITA_POSEN.equals(shitatTzeitHaKochavim)) {
			return getTzeitHaKochavimPosen();
		} else if (SHITA_DEG850.equals(shitatTzeitHaKochavim)) {
			return getTzeitHaKochavim850();
		} else if (SHITA_MIN18.equals(shitatTzeitHaKochavim)) {
			return getTzeitHaKochavim18min();
		} else {
			return getTzeitHaKochavimOvadia();
		}
	}
	
	public Zman getTzeitHaKochavimOvadia() {
		// Shqiya plus 0.225 seasonal hour, i.e. 13.5 seasonal minutes.
		return cache("tzeitHaKochavimOvadia",
				() -> new Zman(getShqiya().getFday() + getShaa().getFday() * 0.225));
	}
	
	public Zman getTzeitHaKochavimPosen() {
		return cache("tzeitHaKochavimPosen", () -> {
			// Sun 7.08 degrees below the horizon, without elevation correction.
			Double sr = sunset(getGDate().getDay(), getGDate().getMonth(), getGDate().getYear(), -7.08,
					getCity().getLongitude(), getCity().getLatitude(), getCity().getTimezone());
			if (sr == null) {
				return Zman.UNDEFINED;
			}
			return new Zman((sr + 0 / 60d) / 24);
		});
	}
	
	public Zman getTzeitHaKochavim850() {
		return cache("tzeitHaKochavim850", () -> {
			// Sun 8.5 degrees below the horizon, without elevation correction.
			Double sr = sunset(getGDate().getDay(), getGDate().getMonth(), getGDate().getYear(), -8.5, getCity().getLongitude(),
					getCity().getLatitude(), getCity().getTimezone());
			if (sr == null) {
				return Zman.UNDEFINED;
			}
			return new Zman((sr + 0 / 60d) / 24);
		});
	}
	
	public Zman getTzeitHaKochavim18min() {
		// Eighteen seasonal minutes after shqiya; with a 1/24 day hour this is 18 clock minutes.
		return cache("tzeitHaKochavim18min", () -> new Zman(getShqiya().getFday() + getShaa().getFday() * (18d / 60)));
	}
	
	public Zman getShqiya() {
		return cache("shqiya", () -> {
			// Standard -0.833 altitude plus elevation correction, matching hanetz, so the seasonal
			// hour spans elevation-corrected sunrise to sunset.
			Double sr = sunset(getGDate(), -0.833);
			if (sr == null) {
				return Zman.UNDEFINED;
			}
			return new Zman((sr + 0 / 60d) / 24);
		});
	}
	
	public Zman getAlotHaShachar() {
		if (Zmanim.SHITA_OVADIA.equals(shitatAlotHaShachar)) {
			return getAlotHaShacharOvadia();
		}
		return getAlotHaShacharPosen();
	}
	
	public Zman getAlotHaShacharPosen() {
		return cache("alotHaShacharPosen", this::calcAlotHaShacharPosen);
	}
	
	public Zman getSofTzomDerabbanan() {
		// With the Ovadia tzeit setting, the end of a rabbinic fast is shqiya plus a third of a
		// seasonal hour (20 seasonal minutes), cached under its own key; otherwise it is the
		// selected tzeit.
		if (SHITA_OVADIA.equals(shitatTzeitHaKochavim)) {
			return cache("sofTzomDerabbananOvadia",
					() -> new Zman(getShqiya().getFday() + getShaa().getFday() * (1d / 3)));
		}
		return getTzeitHaKochavim();
	}
	
	/**
	 * Lazy
	 * evaluation
	 * of
	 * zman:
	 * 
	 * @return cached if exists else calculated
	 */
	private Zman cache(String key, Calculator calculator) {
		// Zman.UNDEFINED is stored like any other result, so an undefined time is not recomputed;
		// a calculator may call other getters, whose results are stored before this key is.
		Zman zman = zmanim.get(key);
		if (zman == null) {
			zman = calculator.calc();
			zmanim.put(key, zman);
		}
		return zman;
	}
	
	public Zman getAlotHaShacharOvadia() {
		return cache("alotHaShacharOvadia", this::calcAlotHaShacharOvadia);
	}
	
	public Zman getHanetz() {
		return cache("hanetz", this::calcHanetz);
	}
	
	public Zman getEarliestTefilin() {
		// Ovadia, then Posen, and any other value, including null, falls back to Otzarot.
		if (Zmanim.SHITA_OVADIA.equals(shitatEarliestTefilin)) {
			return getEarliestTefilinOvadia();
		}
		if (Zmanim.SHITA_POSEN.equals(shitatEarliestTefilin)) {
			return getEarliestTefilinPosen();
		}
		return getEarliestTefilinOtzarot();
	}
	
	public Zman getShaa() {
		return cache("shaa", this::calcShaaZmanit);
	}
	
	public Zman getShaaMA() {
		return cache("shaaMA", this::calcShaaMA);
	}
	
	public Zman getLatestShemaGRA() {
		return cache("latestShemaGRA", this::calcLatestShema);
	}
	
	/**
	 * @return the latest time for tefila, four seasonal hours after hanetz.
	 */
	public Zman getLatestTefila() {
		return cache("latestTefila", this::calcLatestTefila);
	}
	
	public Zman getChatzot() {
		// Six seasonal hours after hanetz, which lands at the midpoint between hanetz and shqiya.
		return cache("chatzot", () -> new Zman(getHanetz().getFday() + (getShaa().getFday() * 6)));
	}
	
	public Zman getChatzotLaila() {
		// Half a day after chatzot, so the value is above 1 when chatzot is past 0.5.
		return cache("chatzotLaila", () -> new Zman(getChatzot().getFday() + (1d / 2)));
	}
	
	public Zman getMinchaKtana() {
		return cache("minchaKtana", this::calcMinchaKtana);
	}
	
	public Zman getPlag() {
		return cache("plag", this::calcPlag);
	}
	
	public Zman getPlagYalkutYosef() {
		return cache("plagYalkutYosef", this::calcPlagYalkutYosef);
	}
	
	/**
	 * If mincha-gdola-lachumra is enabled, mincha gdola is at least
	 * half an hour after chatzot.
	 * 
	 * @see #setMinchaGdolaLachumra(boolean)
	 */
	public Zman getMinchaGdola() {
		return cache("minchaGdola", this::calcMinchaGdola);
	}
	
	public Zman getKnissatShabbat() {
		return cache("knissatShabbat", this::calcKnissatShabbat);
	}
	
	public Zman getMotsaeiShabbat() {
		return cache("motsaeiShabbat", this::calcMotsaeiShabbat);
	}
	
	public Zmanim copy() {
		try {
			// Object.clone is shallow, so the copy shares gdate and shabbatDate with this
			// instance; the cache map is copied into a map of its own. Only date is replaced, and
			// compute() is not run for it. The catch cannot fire, since the class implements
			// Cloneable.
			Zmanim copy = (Zmanim) clone();
			copy.zmanim = new HashMap<>(this.zmanim);
			// Built from this.date, so the copy's date is Gregorian even when the original held
			// another calendar.
			copy.date = new GDate(this.date);
			return copy;
		} catch (CloneNotSupportedException dontExpectThis) {
			return this;
		}
	}
	
	public Zman getAlotHaShacharMA72() {
		return cache("alotHaShacharMA72", this::calcAlotHaShacharMA72);
	}
	
	/**
	 * Public and uncached when called directly; the getter stores it under its own key.
	 */
	public Zman calcAlotHaShacharMA72() {
		return new Zman(getHanetz().getFday() - 0.05);
	}
	
	private Zman calcAlotHaShacharOvadia() {
		// Seventy-two seasonal minutes before hanetz; with a 1/24 day hour this equals 72 clock
		// minutes.
		return new Zman(getHanetz().getFday() - (getShaa().getFday() / 60) * 72);
	}
	
	private Zman getEarliestTefilinOvadia() {
		return cache("earliestTefilinOvadia", this::calcEarliestTefilinOvadia);
	}
	
	private Zman calcEarliestTefilinOvadia() {
		// Six seasonal minutes after Ovadia alot.
		return new Zman(getAlotHaShacharOvadia().getFday() + (getShaa().getFday() / 60) * 6);
	}
	
	private Zman getEarliestTefilinPosen() {
		return cache("earliestTefilinPosen", this::calcEarliestTefilinPosen);
	}
	
	private Zman calcEarliestTefilinPosen() {
		// Sun 11 degrees below the horizon before sunrise, without elevation correction.
		Double sr = sunrise(getGDate().getDay(), getGDate().getMonth(), getGDate().getYear(), -11, getCity().getLongitude(),
				getCity().getLatitude(), getCity().getTimezone());
		if (sr == null) {
			return Zman.UNDEFINED;
		}
		return new Zman((sr + 0 / 60d) / 24);
	}
	
	private Zman getEarliestTefilinOtzarot() {
		return cache("earliestTefilinOtzarot", this::calcEarliestTefilinOtzarot);
	}
	
	private Zman calcEarliestTefilinOtzarot() {
		// Sun 10.2 degrees below the horizon before sunrise, without elevation correction.
		Double sr = sunrise(getGDate().getDay(), getGDate().getMonth(), getGDate().getYear(), -10.2, getCity().getLongitude(),
				getCity().getLatitude(), getCity().getTimezone());
		if (sr == null) {
			return Zman.UNDEFINED;
		}
		return new Zman((sr + 0 / 60d) / 24);
	}
	
	public Zman getNightRabenuTam() {
		// Ovadia, then the Pri Megadim setting, and every other value falls to Posen.
		if (Zmanim.SHITA_OVADIA.equals(shitatLailaRabbenuTam)) {
			return getNightRabenuTamOvadia();
		}
		if (Zmanim.SHITA_PRI_MEGADIM.equals(shitatLailaRabbenuTam)) {
			return getNightRabenuTamPriMegadim();
		}
		return getNightRabenuTamPosen();
	}
	
	public Zman getNightRabenuTamPosen() {
		return cache("nightRabenuTamPosen", () -> {
			City loc = getCity();
			if (loc == null) {
				return Zman.UNDEFINED;
			}
			GDate d = getGDate();
			// Sun 16.1 degrees below the horizon after sunset, the evening twin of Posen alot.
			Double sr = sunset(d.getDay(), d.getMonth(), d.getYear(), -16.1f, loc.getLongitude(),
					loc.getLatitude(), loc.getTimezone());
			if (sr == null) {
				if (SHITAT_USE_CHATZOT.equals(shitatUndefAlotIsChatzot)) {
					// Falls back to one minute before chatzot laila, while Posen alot falls back
					// to one minute after it.
					return new Zman(
							getChatzotLaila().getFday() - (1d / (60 * 24)));
				}
				return Zman.UNDEFINED;
			}
			return new Zman((sr + 0 / 60d) / 24);
		});
	}
	
	public Zman getNightRabenuTamOvadia() {
		// Seventy-two seasonal minutes after shqiya.
		return cache("nightRabenuTamOvadia", () -> new Zman(getShqiya().getFday() + (getShaa().getFday() / 60) * 72));
	}
	
	public Zman getNightRabenuTamPriMegadim() {
		// Shqiya plus a fixed fraction of the day, about the 72 minutes used for MA tzeit.
		return cache("nightRabenuTamPriMegadim", () -> new Zman(getShqiya().getFday() + 0.049999999999999996));
	}
	
	public Zman getLatestShemaMA() {
		if (Zmanim.SHITA_OVADIA.equals(shitatLatestShemaMA)) {
			return getLatestShemaMAOvadia();
		}
		return getLatestShemaMAPosen();
	}
	
	public Zman getLatestShemaMAPosen() {
		return cache("latestShemaMAPosen", () -> {
			Zman nightRTam = getNightRabenuTamPosen();
			if (nightRTam.isUndefined()) {
				return Zman.UNDEFINED;
			}
			
			double maday = nightRTam.getFday();
			// A night value below half a day is read as past midnight and moved to the next day,
			// e.g. 0.02 becomes 1.02, so the span from alot stays positive.
			if (0.5 > maday) {
				maday += 1;
			}
			double mStart = getAlotHaShacharPosen().getFday();
			// Undoes the chatzot-laila fallback, which can push alot above 1, so alot is back in
			// the same day.
			if (mStart > 1) {
				mStart -= 1;
			}
			// Three twelfths of the span from alot to night; alot 0.18 and night 0.85 give 0.18 +
			// 0.67 * 0.25 = 0.3475.
			return new Zman(mStart + (maday - mStart) * (3d / 12));
		});
	}
	
	public Zman getLatestShemaMAOvadia() {
		return cache("latestShemaMAOvadia", () -> {
			Zman nightRTam = getNightRabenuTamOvadia();
			if (nightRTam.isUndefined()) {
				return Zman.UNDEFINED;
			}
			
			double maday = nightRTam.getFday();
			// Same midnight adjustment as the Posen version; alot here is Ovadia's, which is never
			// moved.
			if (0.5 > maday) {
				maday += 1;
			}
			return new Zman(getAlotHaShacharOvadia().getFday()
					+ (maday - getAlotHaShacharOvadia().getFday()) * (3d / 12));
		});
	}
	
	public Zman getLatestTefilaMA() {
		// Not cached: each call recomputes the formula, though its inputs are cached; the end
		// point is always Ovadia's night while the start follows the alot setting, and four
		// twelfths of the span are added.
		double maday = getNightRabenuTamOvadia().getFday();
		if (0.5 > maday) {
			maday += 1;
		}
		return new Zman(getAlotHaShachar().getFday()
				+ (maday - getAlotHaShachar().getFday()) * (4d / 12));
	}
}
