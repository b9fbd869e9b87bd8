/*
 * Holds one place's name, country, state, coordinates, time zone id, code, id, candle-lighting
 * minutes and elevation, and converts it to and from text. parse reads the JSON that toJson and
 * toString produce, or else a name$lat$lon$tz string, and returns a fixed Paris city when the
 * input is null or the dollar string does not split into four parts. Instances are mutable:
 * Builder fills one City through its setters, and each with* method copies through the copy
 * constructor before changing a single field. Equality and hashing use the three-decimal
 * coordinate strings and the time zone, while ordering uses the name alone.
 */
package net.melvoro.jdate;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a city by its name & coordinates latitude+longitude
 * 
 */
public class City implements Comparable<City> {

    /**
     * equals treats 0 as no id, so two cities with id 0 are compared by coordinates and zone
     * instead.
     */
    private int id;
    private String name;
    private String countryName;
    private String state;
    private double latitude;
    private double longitude;
    /**
     * Java zone id; the constructor and setTimezone both store Asia/Gaza as Asia/Jerusalem, and
     * isIsrael depends on that mapping.
     */
    private String timezone;
    private String code;
    /**
     * candle-lighting minutes; 0 means not set
     */
    private int candleMinutes = 0;

    // elevation in meters; 0 means not set
    private int elevation = 0;

    /**
     * Inclusive longitude and latitude bounds of the box that isJerusalemCity tests.
     */
    private final double JERUSALEM_EAST_INF = 35.173588;
    private final double JERUSALEM_EAST_SUP = 35.235558;
    private final double JERUSALEM_NORTH_INF = 31.736343;
    private final double JERUSALEM_NORTH_SUP = 31.795598;




    /**
     * @param name
     *            city name
     * @param latitude
     *            [-90,90]
     * @param longitude
     *            [-180,180]
     * @param timezoneId
     *            Java API timezone id
     */
    public City(final String name, final double latitude, final double longitude, final String timezoneId) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        // A null id throws NullPointerException here. Example: "Asia/Gaza" is stored as
        // "Asia/Jerusalem", so isIsrael returns true for such a city.
        timezone = timezoneId.equals("Asia/Gaza")
                ? "Asia/Jerusalem" : timezoneId;
        // code starts empty, while countryName and state stay null until they are set.
        code = "";

    }


    /**
     * Copies each field one at a time, so a new field must be added here or every with* copy will
     * lose it.
     */
    public City(final City other) {
        id = other.getId();
        name = other.getName();
        countryName = other.getCountryName();
        state = other.getState();
        latitude = other.getLatitude();
        longitude = other.getLongitude();
        timezone = other.getTimezone();
        code = other.getCode();
        candleMinutes = other.getCandleMinutes();
        elevation = other.getElevationMeters();
    }

    /**
     * Returns this for chaining, unlike the other setters.
     */
    public City setName(final String name) {
        this.name = name;
        return this;
    }

    public void setCountryName(final String countryName) {
        this.countryName = countryName;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getName() {
        return name;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(final double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * Rounded to three decimals with a dot in any default locale. equals and hashCode compare
     * these strings, so 48.8666 and 48.8674 both give "48.867" and count as the same coordinate.
     */
    public String getLatitudeStr() {
        return String.format(Locale.US, "%.3f", latitude);
    }

    public String getLongitudeStr() {
        return String.format(Locale.US, "%.3f", longitude);
    }

    public void setLatitude(final double latitude) {
        this.latitude = latitude;
    }

    public String getState() {
        return state;
    }

    public void setState(final String state) {
        this.state = state;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(final String timezone) {
        // Applies the same Gaza mapping as the constructor; Builder.tz and withTimezone both go
        // through here.
        this.timezone = timezone.equals("Asia/Gaza")
                ? "Asia/Jerusalem" : timezone;
    }

    @Override
    public String toString() {
        // The JSON text produced here is the form parse reads first.
        return toJson().toString();
    }

    public static City parse(final String encodedString) {
        // Null input gives the default city.
        if (encodedString == null) {
            return defaultCity();
        }

        try {
            // Tries JSON first; text that is not a JSON object raises JSONException and is handed
            // to the dollar-form parser.
            final JSONObject cityJson = new JSONObject(encodedString);
            return City.fromJson(cityJson);
        } catch (final JSONException e) {
            // adapt $ separated cities
            return parseDollar(encodedString);
        } catch (final NullPointerException e) {
            // A NullPointerException while reading the JSON also falls back to the default city.
            return defaultCity();
        }
    }

    /**
     * @return default city for error situations
     */
    public static City defaultCity() {
        return new Builder()
                .name("Paris")
                .countryName("France")
                .lat(48.86666488647461)
                .lon(2.3333332538604736)
                .tz("Europe/Paris")
                .build();
    }

    /**
     * @param encodedString city in format: "name$latitude$longitude$tz"
     * @see #toString()
     */
    private static City parseDollar(final String encodedString) {
        try {
            if (encodedString == null) {
                return defaultCity();
            }

            // Example: "Paris$48.87$2.33$Europe/Paris" splits into four parts. Any other count
            // returns the default city instead of throwing; trailing empty parts are dropped by
            // split, so "a$1$2$" has three.
            final String[] strargs = encodedString.split("\\$");

            if (strargs.length != 4) {
                return defaultCity();
            }

            final String cityName = strargs[0];
            final String latitudeStr = strargs[1];
            final String longitudeStr = strargs[2];
            // A coordinate that cannot be read throws NumberFormatException, which is rethrown
            // below as CityParseException, unlike the wrong-count case.
            final double latitude = parseStringCoord(latitudeStr);
            final double longitude = parseStringCoord(longitudeStr);
            final String tz = strargs[3];

            return new City(cityName, latitude, longitude, tz);

        } catch (final NumberFormatException e) {
            throw new CityParseException("Failed to parse City: " + encodedString, e);
        }
    }

    /**
     * parse a string with latitude
     *
     * @param str
     *            i.e. "23N23"
     * @return the double value, i.e. 23.383
     */
    public static double parseStringLatitude(final String str) {
        // Example: "23N23" gives the groups 23, N and 23, so 23 + 23/60 = 23.383, and "23S23"
        // gives -23.383. The pattern must match the whole string, or group throws
        // IllegalStateException.
        final Pattern p = Pattern.compile("([0-9]+)([NS])([0-9]+)");
        Matcher m = p.matcher(str);
        m.matches();
        final int degrees = Integer.parseInt(m.group(1));
        final int seconds = Integer.parseInt(m.group(3));
        final double value = degrees + seconds / 60.0;

        final String x = m.group(2);
        final double sign = x.equalsIgnoreCase("n") ? 1. : -1.;
        return sign * value;
    }

    /**
     * parse a string with longitude
     *
     * @see #parseStringLatitude(String)
     */
    public static double parseStringLongitude(final String str) {

        // Same scheme with E positive and W negative: "2E20" gives 2 + 20/60 = 2.333, and "2W20"
        // gives -2.333.
        final Pattern p = Pattern.compile("([0-9]+)([WE])([0-9]+)");
        Matcher m = p.matcher(str);
        m.matches();
        final int degrees = Integer.parseInt(m.group(1));
        final int seconds = Integer.parseInt(m.group(3));
        final double value = degrees + seconds / 60.0;

        final String x = m.group(2);
        final double sign = x.equalsIgnoreCase("e") ? 1. : -1.;
        return sign * value;
    }

    public static double parseStringCoord(final String str) {
        double ret;

        // Commas are turned into dots first, so "48,86" reads as 48.86 under US rules. parse takes
        // the longest leading number and ignores the rest, so "12.5abc" gives 12.5.
        final NumberFormat ukFormat = NumberFormat.getInstance(Locale.US);
        final String strUS = str.replace(',', '.');
        // Text with no leading number, such as "N12", makes parse fail; the fallback keeps only
        // the digits 0-9, giving 12, and text with no digits throws NumberFormatException.
        try {
            final Number n = ukFormat.parse(strUS);
            ret = n.doubleValue();
        } catch (final ParseException e) {

            // remove characters which are not numbers
            ret = Double.parseDouble(strUS.replaceAll("[^0-9]", ""));
        }
        return ret;
    }

    /**
     * @return true if the city is in Israel, as given by Time zone
     */
    public boolean isIsrael() {
        // Compares only the exact id "Asia/Jerusalem", which Gaza ids were already mapped to when
        // stored.
        return timezone.equals("Asia/Jerusalem");
    }

    /**
     * Candle-lighting minutes
     */
    public void setCandleMinutes(final int minutes) {
        candleMinutes = minutes;
    }

    public int getCandleMinutes() {
        return candleMinutes;
    }

    public void setElevationMeters(final int meters) {
        elevation = meters;
    }

    /**
     * @return a JSON representation of the city for exchange/serialization
     * @see fromJson
     */
    public JSONObject toJson() {
        final JSONObject jcity = new JSONObject();
        try {

            // org.json put with a null value removes the key, so an unset countryName or state is
            // left out and comes back from fromJson as an empty string.
            jcity.put("name", name);
            jcity.put("countryName", countryName);
            jcity.put("state", state);
            // Coordinates are written as three-decimal strings, so any precision beyond that is
            // lost on a round trip through fromJson.
            jcity.put("lat", String.format(Locale.US, "%.3f", latitude));
            jcity.put("lon", String.format(Locale.US, "%.3f", longitude));
            jcity.put("tz", timezone);
            jcity.put("code", code);
            // min and el are written only when nonzero; fromJson reads a missing key as 0, which
            // is the not-set value.
            if (candleMinutes != 0) {
                jcity.put("min", candleMinutes);
            }
            if (elevation != 0) {
                jcity.put("el", elevation);
            }

        } catch (final JSONException e) {
            return null;
        }

        return jcity;
    }

    /**
     * Three lines: name with country, zone id, then the bracketed coordinates, e.g. "[48.867N
     * 2.333E]" for the default city.
     */
    public String getSummary() {
        return getNameWithCountry()
                + "\n"
                + getTimezone()
                + "\n"
                + "[" + getFormattedCoordinates() + "]";
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * The single City this builder changes; build returns this same instance, so builder calls
         * made after build still change it.
         */
        final City city;

        /**
         * Create builder with an empty city
         */
        public Builder() {
            // Starts at 0,0 with an empty name and zone. Any field never set keeps these values,
            // so a city built without tz has an empty zone and isIsrael returns false.
            city = new City("", 0.d, 0.d, "");
        }

        public Builder id(int id) {
            city.setId(id);
            return this;
        }

        public Builder name(final String name) {
            city.setName(name);
            return this;
        }

        public Builder countryName(final String country) {
            city.setCountryName(country);
            return this;
        }

        public Builder state(final String state) {
            city.setState(state);
            return this;
        }

        /**
         * Sets the latitude from a city's record
         *
         * @param latitude
         *            i.e. 23.38
         */
        public Builder lat(final double latitude) {
            city.setLatitude(latitude);
            return this;
        }

        /**
         * Sets the latitude from a string
         *
         * @param str
         *            i.e. "23N23"
         */
        public Builder latN(final String str) {
            // Takes the degrees-letter-minutes form, e.g. "23N23" becomes 23.383.
            final double latitude = parseStringLatitude(str);
            city.setLatitude(latitude);
            return this;
        }

        /**
         * Sets the longitude from a string
         *
         * @see #latN(String)
         */
        public Builder lonE(final String str) {
            final double longitude = parseStringLongitude(str);
            city.setLongitude(longitude);
            return this;
        }

        /**
         * Sets the latitude from a string
         * 
         * @param str
         *            i.e. "23.38"
         */
        public Builder lat(final String str) {
            // Uses the decimal parser, including its digits-only fallback.
            final double latitude = parseStringCoord(str);
            city.setLatitude(latitude);
            return this;
        }

        /**
         * Sets the longitude from a city's record
         */
        public Builder lon(final double longitude) {
            city.setLongitude(longitude);
            return this;
        }

        /**
         * Sets the longitude from a string
         *
         * @see #lat(String)
         */
        public Builder lon(final String str) {
            final double longitude = parseStringCoord(str);
            city.setLongitude(longitude);
            return this;
        }

        public Builder tz(final String tz) {
            city.setTimezone(tz);
            return this;
        }

        public Builder code(final String code) {
            city.setCode(code);
            return this;
        }

        public Builder candleMinutes(final int minutes) {
            city.setCandleMinutes(minutes);
            return this;
        }

        public Builder elevation(final int meters) {
            city.setElevationMeters(meters);
            return this;
        }

        public City build() {
            return city;
        }
    }

    public static City fromJson(final JSONObject json) {
        // optDouble also parses the string values that toJson writes for lat and lon, and a
        // missing coordinate becomes NaN. Missing string keys become empty strings.
        return City.builder()
                .name(json.optString("name"))
                .countryName(json.optString("countryName"))
                .state(json.optString("state"))
                .lat(json.optDouble("lat"))
                .lon(json.optDouble("lon"))
                .tz(json.optString("tz"))
                .code(json.optString("code"))
                .candleMinutes(json.optInt("min"))
                .elevation(json.optInt("el"))
                .build();
    }

    /**
     * @return a copy with a modified name
     */
    public City withName(String name) {
        // The copy constructor makes an independent instance, so this city is left unchanged.
        City copy = new City(this);
        copy.setName(name);
        return copy;
    }

    /**
     * @return a copy with a modified country
     */
    public City withCountryName(String countryName) {
        City copy = new City(this);
        copy.setCountryName(countryName);
        return copy;
    }

    /**
     * @return a copy with a modified state name
     */
    public City withState(String state) {
        City copy = new City(this);
        copy.setState(state);
        return copy;
    }

    /**
     * @return a copy with a modified candle minutes
     */
    public City withCandleMinutes(int minutes) {
        City copy = new City(this);
        copy.setCandleMinutes(minutes);
        return copy;
    }

    /**
     * @return a copy with a modified elevation
     */
    public City withElevation(int meters) {
        City copy = new City(this);
        copy.setElevationMeters(meters);
        return copy;
    }

    /**
     * @return a copy with a modified timezone
     */
    public City withTimezone(String tz) {
        City copy = new City(this);
        copy.setTimezone(tz);
        return copy;
    }

    @Override
    public int compareTo(City o) {
        // Orders by name alone, using case-sensitive String order; a null name on either side
        // throws NullPointerException.
        return this.name.compareTo(o.name);
    }

    /**
     * @return "40.123N   7.123W"
     */
    public String getFormattedCoordinates() {
        // @formatter:off
        return String.format(Locale.US, "%.3f%s   %.3f%s",
                Math.abs(latitude), (latitude<0 ? "S" : "N"),
                Math.abs(longitude), (longitude<0 ? "W" : "E"));
        // @formatter:on
    }

    public String getNameWithoutCountry() {
        // @issue trim out country name if exists
        if (countryName == null || countryName.isEmpty()) {
            return name;
        }
        // Removes one trailing ", <country>", and quote makes the country text literal inside the
        // regex. Example: "Lyon, France" with country "France" gives "Lyon"; a name without that
        // suffix is returned unchanged.
        return name.replaceFirst(", " + Pattern.quote(countryName) + "$", "");
    }

    public String getNameWithCountry() {
        // @issue trim out country name if exists
        if (countryName == null || countryName.isEmpty()) {
            return name;
        }
        // Strips the suffix first so the country is not doubled: "Lyon" and "Lyon, France" both
        // give "Lyon, France".
        return String.format("%s, %s", getNameWithoutCountry(), countryName);
    }

    public String getNameWithStateAndCountry() {
        if (state == null || state.isEmpty()) {
            return getNameWithCountry();
        }
        // Example: name "Austin", state "Texas", country "USA" gives "Austin, Texas, USA".
        return String.format("%s, %s, %s", getNameWithoutCountry(), state, countryName);
    }

    public boolean isJerusalemCity() {
        // Inclusive bounding-box test on the raw coordinates; the time zone plays no part.
        if (longitude < JERUSALEM_EAST_INF || longitude > JERUSALEM_EAST_SUP)
            return false;
        if (latitude < JERUSALEM_NORTH_INF || latitude > JERUSALEM_NORTH_SUP)
            return false;
        return true;
    }



    public void fixAntisemites(String org) {
        String ref = "West Bank";
        // A null name is treated as empty. Every occurrence of "West Bank" is then replaced with
        // org, and the result is stored back.
        String name = (getName() == null) ? "" : getName();
        name = name.replace(ref, org);
        setName(name);
    }


    /**
     * Get the City id
     *
     * @return City id
     */
    public int getId() {
        return id;
    }
    
    /**
     * Set the City id
     *
     * @param cityId
     */
    public void setId(int cityId) {
        this.id = cityId;
    }
    
    public int getElevationMeters() {
        return elevation;
    }
    
    @Override
    public boolean equals(Object obj) {
        // instanceof also returns false for null.
        if (!(obj instanceof City)) {
            return false;
        }
        // A shared nonzero id, or matching three-decimal coordinates and zone, counts as equal; a
        // null timezone on this city throws here.
        City other = (City) obj;
        // same nonzero id, or same coordinates and timezone
        return ((this.id != 0 && this.id == other.id)
                || (getLatitudeStr().equals(other.getLatitudeStr())
                && getLongitudeStr().equals(other.getLongitudeStr())
                && this.timezone.equals(other.timezone)));
    }
    
    @Override
    public int hashCode() {
        // Built from the same coordinate strings and zone that equals compares, so cities matched
        // that way share a hash.
        return getLatitudeStr().hashCode() + getLongitudeStr().hashCode() + getTimezone().hashCode();
    }
}
