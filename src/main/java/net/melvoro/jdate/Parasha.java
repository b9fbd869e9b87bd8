package net.melvoro.jdate;

import java.util.ArrayList;

/**
 * Compute the weekly date, given by parasha name, book, chapter and verse,
 * and optional special Shabbat.
 */

public class Parasha {

    /**
     * Class representing the parasha, given as a book number, a perek
     * number and a passuk number.
     */

    public static class BookPerekPassuk {

        /**
         * Constructor
         */
        public BookPerekPassuk(int book, int perek, int passuk) {
            this.book = book;
            this.perek = perek;
            this.passuk = passuk;
        }

        /** Book number of the Torah: Bereshit = 1 ... Devarim = 5 */
        public final int book;

        /** Chapter number */
        public final int perek;

        /** Verse number */
        public final int passuk;
    }
	
	/**
	 * Either the parshiot read on a Shabbat, or the festival that replaces
	 * them.
	 */

	private static class ParashiotOrFestival {
		/**
		 * Only one field is set: a list of parasha indexes for a regular Shabbat, or the festival
		 * type when a festival replaces the reading.
		 */
		ArrayList<Integer> parashiot;
		net.melvoro.jdate.Festival.Type festivalType;
		ParashiotOrFestival(ArrayList<Integer> parashiot,
							net.melvoro.jdate.Festival.Type festivalType) {
			this.parashiot = parashiot;
			this.festivalType = festivalType;
		}
	}

    /**
     * Reading schedule of Israel
     */

    public static final boolean ISRAEL = true;

    /**
     * Reading schedule out of Israel
     */

    public static final boolean GOLA = false;

    /**
     * Shabbat Shekalim
     */

    public final static int SHEQALIM = -1;

    /**
     * Shabbat Zakhor
     */

    public final static int ZAKHOR = -2;

    /**
     * Shabbat Parah
     */

    public final static int PARAH = -3;

    /**
     * Shabbat haChodesh
     */

    public final static int HACHODESH = -4;

    /**
     * Shabbat Hagadol
     */

    public final static int HAGADOL = -5;

    /**
     * Test for a shabbat without a weekly parasha
     *
     * @return true if no parasha is read on this shabbat
     */

    public boolean isShabbatChag() {
        // Also true when the week's table entry is '/', in which case festivalType is null too.
        return parshiot == null;
    }

	public net.melvoro.jdate.Festival.Type getFestivalType() {
		return festivalType;
	}

	
	
	/**
     * Computes a parasha sidra
     *
     * @param d
     *            The hdate. This one will be converted to the nearest following
     *            saturday.
     * @param in_israel
     *            A boolean, true if we are in israel, false otherwise.
     */

	public Parasha(JDate d, boolean in_israel) {
		// compute moves this copy to the Saturday on or after d.
		hdate = new HDate(d);
		israel = in_israel;
		compute();
	}

    /**
     * Gets the parasha names of the current Shabbat. If there are two parties,
     * the names are separated by a dash. You should call
     * {@link #setLocalizer(IParashaLocalizer)} before.
     *
     * @return An empty string if we haven't got an array of parshiot like Pesach.
     */

    public String getName() {
        // Without a localizer, every Shabbat gives UNLOCALIZED, even one without a parasha.
        if (localizer == null)
            return "UNLOCALIZED";

        if ((parshiot == null) || (parshiot.size() == 0))
            return "";
        if (parshiot.size() == 1)
            return localizer.getSidraName(parshiot.get(0));
        else
            return localizer.getSidraName(parshiot.get(0)) + " - " + localizer.getSidraName(parshiot.get(1));
    }

    /**
     * Gets the book, perek, and verse where the parasha of this shabbat starts.
     */

    public BookPerekPassuk bookPerekPassuk() {
        if ((parshiot == null) || (parshiot.isEmpty()))
            return null;
        int n = parshiot.get(0);
        // Each prakim entry is "book,perek,passuk". For a double parasha, the start of the first
        // one is used.
        String[] s = prakim[n].split(",");

        return new BookPerekPassuk(Integer.parseInt(s[0]), Integer.parseInt(s[1]), Integer.parseInt(s[2]));
    }

    /**
     * Sets the sidra name localizer. The user who intends to take advantage of
     * this method should write its own class implementing
     * {@link IParashaLocalizer}
     *
     * @param l
     *            The localizer.
     */

    public static void setLocalizer(IParashaLocalizer l) {
        // The localizer is static, so one call affects every Parasha instance.
        localizer = l;
    }

    public static net.melvoro.jdate.IParashaLocalizer getLocalizer() {
        return localizer;
    }

    /**
     * Gets the shabbat hdate this sidra.
     *
     * @return The Hdate of the current shabbat */

    public HDate getShabbatDate() {
        return hdate;
    }

    /**
     * Finds out if its Shabbat Mevarchim, the Shabbat on which the coming
     * new month is blessed.
     *
     * @return true if it is the right Shabbat to bless the new month. False
     * otherwise.
     */

    public boolean isShabbatMevarchim() {
        int diff;
        if (hdate.getDay() == 1)
            return false;

        if (hdate.getDay() == 30)
            return false;

        if (hdate.getMonth() == 6)
            return false; // Elul

        // Only days 23..29 qualify, since diff = 30 - 23 = 7 is the largest accepted and days 1
        // and 30 are excluded above. The count always uses 30, whatever the month's length.
        diff = 30 - hdate.getDay();

        return diff <= 7;
    }

    /**
     * Gets the hebrew name of the given parasha index
     *
     * @return The name of the parasha specified.
     * @param index
     *            The index of the parasha [0..53]
     */

    public static String getSidraHebrewName(int index) {
        if ((index < 0) || (index > 53))
            return null;
        return hebrewSidraNames[index];
    }
    
    /**
     * Gets the hebrew name of the current shabbat
     *
     * @return The name of the parasha this shabbat.
     */

    public String getHebrewName() {
        if ((parshiot == null) || (parshiot.size() == 0))
            return "";
        if (parshiot.size() == 1)
            return getSidraHebrewName(parshiot.get(0));
        return getSidraHebrewName(parshiot.get(0)) + " - " + getSidraHebrewName(parshiot.get(1));
    }

    /**
     * Gets the hebrew name of the special shabbat
     *
     * @return The special shabbat name, or nothing if there is no special
     * shabbat.
     */

    public String getHebrewSpecial() {

        switch (special) {
        case SHEQALIM:
            return "שקלים";
        case ZAKHOR:
            return "זכור";
        case PARAH:
            return "פרה";
        case HACHODESH:
            return "החודש";
        case HAGADOL:
            return "הגדול";
        }
        return "";
    }

    /**
     * Gets the special shabbat code
     *
     * @return The special shabbat code, or zero, if there is no special
     * shabbat.
     */

    public int getSpecial() {
        return special;
    }

    /**
     * Gets the name of the special shabbat
     *
     * @return The name of the special shabbat
     */

    public String getSpecialName() {
        if (special == 0)
            return "";
        if (localizer == null)
            return "UNLOCALIZED";
        return localizer.getSpecialName(special);
    }

    public int getWeekRishon() {
        net.melvoro.jdate.Parasha p;

        // A Shabbat with its own parasha gives the first index of its list.
        if (parshiot != null)
            return (parshiot.get(0));

        // From the 3rd of Tishrei up to the 21st in Israel, or up to the 22nd outside Israel, the
        // week takes index 53.
        if ((hdate.getMonth() == 7) && (hdate.getDay() > 2) && (hdate.getDay() < (israel ? 22 : 23)))
            return (53); // Vezot haBerakha

        // Otherwise the week takes the next Shabbat's reading: plus(1) lands on Sunday and the
        // constructor moves forward to that Saturday. A second step covers a following Shabbat
        // that also has no parasha.
        p = new Parasha(hdate.plus(1), israel);
        if (p.parshiot == null)
            p = new Parasha(p.hdate.plus(1), israel);

        return p.parshiot.get(0);
    }
    
    /**
     * Computes the special parshiot string
     */

    private void computeSpecialParasha() {

        special = 0;
        int month = hdate.getMonth();

        // Special Shabbatot are looked for only in months 11, 12, 13 and 1. The checks run in
        // order and the first match wins.
        if ((month != 11) && (month != 12) && (month != 13) && (month != 1))
            return;

        HDate n;

        // Shabbat before Purim (14th Adar/VAdar)
        HDate purim14 = new HDate(14, hdate.getNumberOfMonths(), hdate.getYear());
        // Going back dayOfWeek + 1 days reaches the Saturday strictly before the 14th. A Thursday
        // (4) goes back 5 days, and a Saturday (6) goes back a full week.
        HDate purim = new HDate(purim14).plus(-(purim14.getDayOfWeek() + 1));

        n = new HDate(purim).plus(-7);

        // Since hdate is a Saturday, the window (purim - 7, purim] holds only that one Shabbat.
        if ((hdate.lte(purim)) && (hdate.gt(n))) {
            special = ZAKHOR;
            return;
        }

        // current Shabbat, or Shabbat before, Rosh Chodesh Adar (1st Adar/VAdar)
        HDate roshChodeshAdar = new HDate(1, hdate.getNumberOfMonths(), hdate.getYear());
        // Kept when Rosh Chodesh itself falls on Saturday; otherwise it is moved to the Saturday
        // before.
        if (roshChodeshAdar.getDayOfWeek() != 6)
            roshChodeshAdar = roshChodeshAdar.plus(-(roshChodeshAdar.getDayOfWeek() + 1));

        n = new HDate(roshChodeshAdar).plus(-7);

        if ((hdate.lte(roshChodeshAdar)) && (hdate.gt(n))) {
            special = SHEQALIM;
            return;
        }

        HDate roshChodeshNisan = new HDate(1, 1, hdate.getYear());
        if (roshChodeshNisan.getDayOfWeek() != 6)
            roshChodeshNisan = roshChodeshNisan.plus(-(roshChodeshNisan.getDayOfWeek() + 1));
        n = roshChodeshNisan.plus(-7);

        // current Shabbat, or Shabbat before, Rosh Chodesh Nissan (1st
        // Nissan)
        if ((hdate.lte(roshChodeshNisan)) && (hdate.gt(n))) {
            special = HACHODESH;
            return;
        }

        // Parah is the Shabbat one week before HaChodesh, so its window is the week ending at
        // HaChodesh - 7.
        HDate parah = new HDate(n);
        n = n.plus(-7);

        if ((hdate.lte(parah)) && (hdate.gt(n))) {
            special = PARAH;
            return;
        }

        // Shabbat before the first day of Pesach (15th Nissan)
        HDate pesach = net.melvoro.jdate.Festival.makePesach(hdate.getYear(), ISRAEL).getStartDate();

        // Pesach's start is taken from the Israel schedule. The Saturday strictly before it is
        // Shabbat haGadol.
        pesach = pesach.plus(-(pesach.getDayOfWeek() + 1));

        n = new HDate(pesach).plus(-7);

        if ((hdate.lte(pesach)) && (hdate.gt(n))) {
            special = HAGADOL;
            return;
        }
    }

    private void compute() {

        // Moves a weekday forward to Saturday (6); for example, Tuesday (2) moves by 4 days.
        if (hdate.getDayOfWeek() != 6)
            hdate = hdate.plus((6 - hdate.getDayOfWeek()));

        int year = hdate.getYear();

        // 23 Tishrei of the current year
        HDate t1 = new HDate(23, 7, year);

        // Shabbatot up to 23 Tishrei still follow the previous year's cycle, so the reference
        // moves back a year.
        if (hdate.lte(t1)) {
            t1.setYear(--year);
        }

        HDate t2 = new HDate(t1);
        int kindex;
        // Counts the Saturdays after the first one on or after t2. If t2 is a Thursday (4), the
        // first is t2 + 2, and hdate = t2 + 9 gives (9 - 2) / 7 = 1.
        kindex = (int) ((hdate.minus(t2) - (6 - t2.getDayOfWeek())) / 7);

        // key: year length, weekday and Israel/diaspora
        ParashiotOrFestival parshiot = getArrayParshiot(t2.getYearLength() * 100 +
                        ((t2.getDayOfWeek() + 6) % 7) * 10 + (israel ? 1 : 0),
                        kindex);
		// Key example: a 353-day year with 23 Tishrei on Tuesday (2), outside Israel, gives 35300
		// + ((2 + 6) % 7) * 10 + 0 = 35310. A null result leaves both fields null.
		this.parshiot = parshiot==null?null:parshiot.parashiot;
		this.festivalType = parshiot!=null?parshiot.festivalType:null;
		computeSpecialParasha();
}

    private static String getKevviaString(int kevyya) {

        String[] kevyyaString = {
                "000000000000000000000a11P0ab2c33333333d4444444e5KS",
                "000000000000000000000a11P0ab2c33333333d4444444444S",
                "000000000000000000000a11P0ab2c3H2222c3d4444444eR4ST",
                "000000000000000000000a11P0ab2c33333333d4444444eR4ST",
                "000000000000000000000a11PP.Ba1b22222222c3333333333S",
                "000000000000000000000a11P0ab22222222222c3333333333S",
                "0000000000000000000000000/.Ba1b22222222c3333333333/",
                "0000000000000000000000000000/....../::::C.B0000000a/0//",
                "0000000000000000000000000000/.............B0000000a/0//",
                "00000000000000000000000000000/......................../",
                "0000000000000000000000000000P.............B0000000a1KS",
                "0000000000000000000000000000//:::::::::::::C........../",
                "0000000000000000000000000000P.........................S",
                "00000000000000000000000000000P.....................B0//" };

        int n;

        // Each case selects one row of kevyyaString; keys not listed here throw a
        // RuntimeException.
        switch (kevyya) {

        case 35310:
        case 35311:
        case 35560:
        case 35561:

            n = 0;
            break;

        case 35360:
        case 35361:

            n = 1;
            break;

        case 35420:
        case 35510:
            n = 2;
            break;

        case 35421:
        case 35511:

            n = 3;
            break;

        case 35440:

            n = 4;
            break;

        case 35441:

            n = 5;
            break;

        case 35540:
        case 35541:

            n = 6;
            break;

        case 38310:
        case 38560:

            n = 7;
            break;

        case 38311:
        case 38561:

            n = 8;
            break;

        case 38340:
        case 38341:

            n = 9;
            break;

        case 38360:
        case 38361:

            n = 10;
            break;

        case 38420:
        case 38510:

            n = 11;
            break;

        case 38421:
        case 38511:

            n = 12;
            break;

        case 38540:
        case 38541:

            n = 13;
            break;

        default:

            throw (new RuntimeException("Invalid Kevyya: " + kevyya));
        }

        return (kevyyaString[n]);
    }
    private static ParashiotOrFestival getArrayParshiot(int kevyya, int week) {

        // week picks one character of the row; a week past the row's end throws
        // StringIndexOutOfBoundsException.
        char nByte = getKevviaString(kevyya).charAt(week);
        ArrayList<Integer> szParshiot = new ArrayList<Integer>();

        // '/' yields null, so both parshiot and festivalType end up null.
        if (nByte == '/')
            return null;

        if (nByte == 'S')
            return new ParashiotOrFestival(null, net.melvoro.jdate.Festival.Type.SUCCOT);
        if (nByte == 'T')
			return new ParashiotOrFestival(null, net.melvoro.jdate.Festival.Type.SIMCHAT_TORAH);
        if (nByte == 'H')
			return new ParashiotOrFestival(null, net.melvoro.jdate.Festival.Type.SHAVUOT);
        if (nByte == 'P')
			return new ParashiotOrFestival(null, net.melvoro.jdate.Festival.Type.PESACH);
        if (nByte == 'K')
			return new ParashiotOrFestival(null, net.melvoro.jdate.Festival.Type.YOM_KIPPUR);
        if (nByte == 'R')
			return new ParashiotOrFestival(null, net.melvoro.jdate.Festival.Type.ROSH_HASHANA);

        // Offsets are relative to week: '.' gives week - 1, ':' gives week - 2, and a digit d
        // gives week + d.
        if (nByte == '.') {
            szParshiot.add(week - 1);
        } else if (nByte == ':') {
            szParshiot.add(week - 2);
        } else if ((nByte >= '0') && (nByte <= '9')) {
            int value = (nByte - '0');
            szParshiot.add(week + value);
        } else if ((nByte >= 'a') && (nByte <= 'e')) {
            // 'a'..'e' give two consecutive parshiot; for example, 'b' at week 22 gives 23 and 24.
            int value = (nByte - 'a');
            szParshiot.add(week + value);
            szParshiot.add(week + value + 1);
        } else if (nByte >= 'B') {
            // double parasha, counted back from the week
            int value = (nByte - 'B');
            // 'B' at week 26 gives 25 and 26, and each later letter shifts both back by one more.
            szParshiot.add(week - 1 - value);
            szParshiot.add(week - value);
        }
		// A character matching none of the cases yields an empty list, which the name getters turn
		// into an empty string.
		return new ParashiotOrFestival(szParshiot, null);
	}

    public boolean getIsrael() {
        return israel;
    }

    private final boolean israel;
	private net.melvoro.jdate.Festival.Type festivalType;
    private ArrayList<Integer> parshiot;
    private int special;

    private HDate hdate;
    private static IParashaLocalizer localizer;

    /**
     * Table of sidra names
     */

    private static final String[] hebrewSidraNames =
        {"בראשית", "נח", "לך לך", "וירא", "חיי-שרה", "תולדות", "ויצא", "וישלח", "וישב", "מקץ", "ויגש",
                "ויחי", "שמות", "וארא", "בא", "בשלח", "יתרו", "משפטים", "תרומה", "תצוה", "כי-תשא",
                "ויקהל", "פקודי", "ויקרא", "צו", "שמיני", "תזריע", "מצורע", "אחרי מות", "קדושים",
                "אמור", "בהר", "בחקתי", "במדבר", "נשא", "בהעלתך", "שלח", "קרח", "חקת", "בלק",
                "פינחס", "מטות", "מסעי", "דברים", "ואתחנן", "עקב", "ראה", "שפטים", "כי-תצא",
                "כי-תבוא", "נצבים", "וילך", "האזינו", "וזאת-הברכה"};

    /**
     * Book, perek and passuk where each parasha starts
     */

    private static final String[] prakim =
        {"1,1,1", "1,6,9", "1,12,1", "1,18,1", "1,23,1", "1,25,19", "1,28,10", "1,32,4", "1,37,1",
                "1,41,1", "1,44,18", "1,47,28",
                "2,1,1", "2,6,2", "2,10,1", "2,13,17", "2,18,1", "2,21,1", "2,25,1", "2,27,20",
                "2,30,11", "2,35,1", "2,38,21",
                "3,1,1", "3,6,1", "3,9,1", "3,12,1", "3,14,1", "3,16,1", "3,19,1", "3,21,1",
                "3,25,1", "3,26,3",
                "4,1,1", "4,4,21", "4,8,1", "4,13,1", "4,16,1", "4,19,1", "4,22,2", "4,25,10",
                "4,30,2", "4,33,1",
                "5,1,1", "5,3,23", "5,7,12", "5,11,26", "5,16,18", "5,21,10", "5,26,1", "5,29,9",
                "5,31,1", "5,32,1", "5,33,1"
                };
}
