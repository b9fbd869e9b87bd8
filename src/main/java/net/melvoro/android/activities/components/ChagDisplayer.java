/*
 * Mutable data holder for displaying one festival: its name, subtitle, start and end dates, eve
 * and Shabbat flags, an active flag, and two Zman values with two dates. The nested Builder fills
 * one instance through chained setters, and build returns that same instance without copying it.
 * Any setter called after build therefore changes an object that has already been handed out.
 * Fields that are never set keep the Java defaults: null for references and false for booleans.
 */
package net.melvoro.android.activities.components;

import net.melvoro.jdate.Festival;
import net.melvoro.jdate.HDate;
import net.melvoro.jdate.zmanim.Zman;

public class ChagDisplayer {

    public String festivalName;
    public String subtitle;
    public boolean noEndShabbat;
    public boolean startsEve;
    public HDate startDate;
    public HDate endDate;
    public boolean active;
    public Zman zman1, zman2;
    public HDate dateZ1;
    public HDate dateZ2;
    public Festival festival;

    public static class Builder {
        /**
         * Each Builder owns exactly one instance, so repeated build calls return the same object.
         */
        private final ChagDisplayer obj = new ChagDisplayer();
        public ChagDisplayer build() {
            return obj;
        }
        public Builder withFestival(Festival festival) {
            obj.festival = festival;
            return this;
        }
        public Builder withName(String name) {
            obj.festivalName = name;
            return this;
        }

        public Builder withSubtitle(String subtitle) {
            obj.subtitle = subtitle;
            return this;
        }
        public Builder withEve(boolean b) {
            obj.startsEve = b;
            return this;
        }
        public Builder withStart(HDate date) {
            obj.startDate = date;
            return this;
        }
        public Builder withEnd(HDate date) {
            obj.endDate = date;
            return this;
        }
        public Builder withActive(boolean active) {
            obj.active = active;
            return this;
        }

        public Builder withZman1(Zman zman) {
            obj.zman1 = zman;
            return this;
        }

        public Builder withZman2(Zman zman) {
            obj.zman2 = zman;
            return this;
        }

        public Builder withDateZ1(HDate date) {
            obj.dateZ1 = date;
            return this;
        }

        public Builder withDateZ2(HDate date) {
            obj.dateZ2 = date;
            return this;
        }

        public Builder withNoEndShabbat(boolean b) {
            obj.noEndShabbat = b;
            return this;
        }
    }

    public static Builder builder() {
        return new Builder();
    }
}
