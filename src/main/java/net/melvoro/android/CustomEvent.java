package net.melvoro.android;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.melvoro.jdate.GDate;
import net.melvoro.jdate.HDate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A custom event (es: a memorial date).
 * <p/>
 * This event contains:
 * - name
 * - Jewish date (year is reference year)
 * - name of the cemetery, if any (optional)
 * - TORA 1.19 (optional)
 * - whether it occurs at night or not
 */
public class CustomEvent {
    /**
     * Values for manWoman; toJson writes only these two, and FEMALE only for an azcara.
     */
    public static final String MALE = "m";
    public static final String FEMALE = "f";
    private final String id;

    public String getId() {
        return id;
    }

    public String getManWoman() {
        return manWoman;
    }

    /**
     * Builds an id of the form "millis:random", with the random part from 0 to 999999. Locale.US
     * keeps the digits ASCII whatever the device locale.
     */
    private static String generateId() {
        return String.format(Locale.US, "%d:%d", System.currentTimeMillis(), (long) Math.floor(Math.random() * 1000000));
    }

    public enum Type {AZCARA, BIRTHDAY}

    private final String name;
    private final HDate jewishDate;
    private final boolean azcara;
    private final boolean ashkenaz;
    private final String cemetery;
    private final String t119;
    private final boolean night;
    private final String manWoman;

    /**
     * JSON key for manWoman. The other keys are literals: "y" azcara, "a" ashkenaz, "ev" night,
     * "cem" cemetery, "hd" date.
     */
    private static final String KEY_MALE_FEMALE = "mf";

    /**
     * CustomEvent constructor.
     *
     * @param name        event name
     * @param jewishDate  Jewish date (year is the reference year)
     * @param cemetery    name of the cemetery or null
     * @param t119        TORA 1:19 comment or null
     * @param isNightTime true if it occurs at night
     */
    public CustomEvent(String name, HDate jewishDate, boolean isAzcara, boolean isAshkenaz, String cemetery, String t119, boolean isNightTime, String id, String manWoman) {
        // A null id gets a fresh one. An empty id is kept as is, and equals() then compares by
        // content.
        this.id = id == null ? CustomEvent.generateId() : id;
        this.name = name;
        // Copied so later changes to the caller's HDate do not move this event. jewishDate must
        // not be null.
        this.jewishDate = (HDate) jewishDate.copy();
        this.azcara = isAzcara;
        this.ashkenaz = isAshkenaz;
        this.cemetery = cemetery;
        this.t119 = t119;
        this.night = isNightTime;
        this.manWoman = manWoman;
    }

    public String getName() {
        return name;
    }

    public boolean isNight() {
        return night;
    }

    public String getCemetery() {
        return cemetery;
    }

    public String getT119() {
        return t119;
    }

    public HDate getHdate() {
        return jewishDate;
    }

    /**
     * Returns the date to observe in Hebrew year hyear. It is null for the reference year and
     * earlier, so an event first occurs the year after it was entered.
     */
    public HDate calcForHyear(int hyear) {
        HDate d;

        if (hyear <= this.jewishDate.getYear()) {
            return null;
        }

        // Day 30 of month 8 when the target year's month 8 has only 29 days: a birthday moves to 1
        // of month 9. An azcara moves there only if the year after the reference year had a 30-day
        // month 8; otherwise it stays on 29 of month 8.
        if ((jewishDate.getMonth() == 8) && (jewishDate.getDay() == 30)) { //only non leap years...tricky days are dealt with later
            if (HDate.monthLength(hyear, 8) == 30) {
                d = new HDate(30, 8, hyear);
            } else {
                if (azcara) {
                    if (HDate.monthLength(jewishDate.getYear() + 1, 8) == 30) {
                        d = new HDate(1, 9, hyear);
                    } else {
                        d = new HDate(29, 8, hyear);
                    }
                } else {
                    d = new HDate(1, 9, hyear);
                }
            }
        } else if ((jewishDate.getMonth() == 9) && (jewishDate.getDay() == 30)) {
            if (HDate.monthLength(hyear, 9) == 30) {
                d = new HDate(30, 9, hyear);
            } else {
                if (azcara) {
                    if (HDate.monthLength(jewishDate.getYear() + 1, 9) == 30) {
                        d = new HDate(1, 10, hyear);
                    } else {
                        d = new HDate(29, 9, hyear);
                    }
                } else {
                    d = new HDate(1, 10, hyear);
                }
            }

        } else if ((jewishDate.getMonth() == 12) && !jewishDate.isEmbolismic() && HDate.embolismicYear(hyear)) {
            // If it's Adar in a non-embolismic year then observe it in Adar II, except for Ashkenazic azcara
            if (azcara && ashkenaz) {
                // This case is what isInfluencedByRite reports, so the two checks must stay in
                // step.
                d = new HDate(jewishDate.getDay(), 12, hyear);  // Ashkenazic azcara: keep Adar I
            } else {
                d = new HDate(jewishDate.getDay(), 13, hyear);  // In embolismic years, assume Adar II
            }
        } else if ((jewishDate.getMonth() != 12) && !((jewishDate.getMonth() == 13) && !HDate.embolismicYear(hyear))) {
            d = new HDate(jewishDate.getDay(), jewishDate.getMonth(), hyear);
        } else { //date is 30 Adar I or 1 Nisan, month is 12 (or 13 in non-embolismic year)

            // Covers dates in month 12 of an embolismic reference year, and month 13 carried into
            // a non-embolismic year. All go to month 12 except day 30.
            if ((jewishDate.getDay() == 30) && (jewishDate.getMonth() == 12) && !HDate.embolismicYear(hyear)) { // on 30 Adar last year
                if (azcara) { // for azcara if year is not a leap, observe on 30 Shvat (it's ok to use day 30 because Shvat is "long" for sure)
                    d = new HDate(30, 11, hyear);
                } else { //for birthday if year is not leap, observe on 1 Nisan
                    d = new HDate(1, 1, hyear);
                }
            } else { // on 1 Nisan or 30 Adar I, observe in last month of year
                d = new HDate(jewishDate.getDay(), 12, hyear);
            }
        }

        return d;
    }

    /**
     * A Gregorian year overlaps two Hebrew years. For example 2024 checks Hebrew years 5784 and
     * 5785 and keeps only dates that land in 2024. The earlier Hebrew year is added first, so the
     * list is in date order with 0, 1 or 2 entries.
     */
    public List<GDate> calcForGyear(int gyear) {
        List<GDate> dates = new ArrayList<>();
        HDate d = calcForHyear(gyear + 3760);
        if (null != d) {
            GDate gDate = new GDate(d);
            if (gDate.getYear() == gyear) {
                dates.add(gDate);
            }
        }
        d = calcForHyear(gyear + 3761);
        if (null != d) {
            GDate gDate = new GDate(d);
            if (gDate.getYear() == gyear) {
                dates.add(gDate);
            }
        }
        return dates;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    /**
     * Provides a {@link CustomEvent} object from a JSON string representation of the object itself.
     *
     * @param jsonString json string representation of the object
     * @return CustomEvent object or null if it couldn't be parsed
     */
    public static CustomEvent fromJsonString(String jsonString) {
        // Returns null on malformed JSON instead of throwing.
        try {
            JSONObject jo = new JSONObject(jsonString);
            return fromJSON(jo);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Provides a {@link CustomEvent} object from a JSON object representation of the object itself.
     *
     * @param jo json object representation of the object
     * @return CustomEvent object or null if it couldn't be parsed
     */
    public static CustomEvent fromJSON(JSONObject jo) {
        try {
            // "cem" is optional, but if it is present it must hold "notes", or the whole parse
            // returns null. "name" and "hd" are required.
            JSONObject cem = jo.optJSONObject("cem");
            String cemetery = null;
            if (cem != null) {
                cemetery = cem.getString("notes");
            }
            // optString gives "" for missing keys, so t119, id and mf read back as empty strings,
            // not null.
            return new CustomEvent(jo.getString("name"), HDate.unserialize(jo.getString("hd")), jo.optBoolean("y"), jo.optBoolean("a"), cemetery, jo.optString("t119"), jo.optBoolean("ev"), jo.optString("id"), jo.optString("mf"));
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean getAshkenaz() {
        return this.ashkenaz;
    }

    public boolean getYahrzeit() {
        return this.azcara;
    }

    /**
     * When both ids are non-empty, only the ids decide. Otherwise name, azcara and date are
     * compared, and ashkenaz, night and the notes are ignored.
     */
    public boolean equals(CustomEvent obj) {
        if (obj.id != null && this.id != null && !obj.id.isEmpty() && !this.id.isEmpty()) {
            return obj.id.equals(this.id);
        } else {
            return (obj.getName().equals(name)) && (obj.getYahrzeit() == azcara) && (obj.getHdate().equals(jewishDate));
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Only this path guards against null and foreign types before the typed overload.
        if (obj instanceof CustomEvent) {
            return equals((CustomEvent) obj);
        }

        return false;
    }

    /**
     * @return A json object that is needed to store the reference
     */
    public JSONObject toJson() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("name", getName());
            jo.put("hd", getHdate().toString());
            jo.put("y", getYahrzeit());
            jo.put("a", getAshkenaz());
            // Blank notes are left out and kept ones are trimmed, so a round trip can change
            // whitespace.
            if (cemetery != null && !cemetery.trim().isEmpty()) {
                JSONObject cem = new JSONObject();
                cem.put("notes", cemetery.trim());
                jo.put("cem", cem);
            }
            if (t119 != null && !t119.trim().isEmpty()) {
                jo.put("t119", t119.trim());
            }
            jo.put("ev", night);
            if (getId() != null) {
                jo.put("id", getId());
            }
            // Written only for MALE, or for FEMALE on an azcara. Any other value reads back as "".
            if ((getYahrzeit() && FEMALE.equals(manWoman)) || (MALE.equals(manWoman))) {
                jo.put(KEY_MALE_FEMALE, manWoman);
            }
            return jo;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * True when the Ashkenazic rite can change the result: the date is in month 12 of a
     * non-embolismic year, as in calcForHyear's Adar branch.
     */
    public static boolean isInfluencedByRite(HDate d, boolean ashkenaz) {
        return ashkenaz && (d != null) && (d.getMonth() == 12) && !d.isEmbolismic();
    }

    /**
     * Calculate the next Gregorian date both relative to <code>today</code>
     * and to the generating custom event.
     *
     * @param today the day to be considered "today"
     * @return next Gregorian date
     */
    public GDate calcNext(GDate today) {
        int year = today.getYear();

        while (true) {
            List<GDate> dl = calcForGyear(year);

            if (dl.isEmpty()) {
                year++;
                continue;
            }

            if (dl.size() == 1) {
                if (dl.get(0).gte(today)) {
                    return dl.get(0);
                }
            } else {
                // The list is in date order, so the first entry that is not before today is the
                // answer.
                if (dl.get(0).gte(today)) {
                    return dl.get(0);
                } else if (dl.get(1).gte(today)) {
                    return dl.get(1);
                }
            }

            year++;
        }
    }

    /**
     * Builder of the {@link CustomEvent} object.
     */
    public static class Builder {
        String name;
        HDate hdate;
        boolean yahrzeit;
        boolean ashkenaz;
        String cemetery;
        String t119;
        boolean night;
        String manWoman;
        String id;

        public Builder() {
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder hdate(HDate hdate) {
            // Stores a copy so the builder does not share the caller's date.
            this.hdate = new HDate(hdate);
            return this;
        }

        public Builder yahrzeit(boolean yahrzeit) {
            this.yahrzeit = yahrzeit;
            return this;
        }

        public Builder ashkenaz(boolean ashkenaz) {
            this.ashkenaz = ashkenaz;
            return this;
        }

        public Builder night(boolean night) {
            this.night = night;
            return this;
        }

        public Builder cemetery(String cemetery) {
            this.cemetery = cemetery;
            return this;
        }

        public Builder t119(String t119) {
            this.t119 = t119;
            return this;
        }

        public Builder manWoman(String manWoman) {
            this.manWoman = manWoman;
            return this;
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        /**
         * An unset id is passed as null, so the constructor generates one.
         */
        public CustomEvent build() {
            return new CustomEvent(name, hdate, yahrzeit, ashkenaz, cemetery, t119, night, id, manWoman);
        }
    }
}
