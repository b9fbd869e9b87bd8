/*
 * Wraps either a Festival or a CustomEventRecord so both can go in one list. Each constructor sets
 * only one of them, and isFestival and isEvent tell which. getDate and getEndDate give the
 * festival's start and end, or the event's gdate for both. The red-line and new-year flags can be
 * set but never cleared.
 */
package net.melvoro.android;

import net.melvoro.android.activities.components.CustomEventRecord;
import net.melvoro.jdate.Festival;
import net.melvoro.jdate.JDate;

/**
 * A Festival wrapper so that it can be distinguished from
 * a generic {@link CustomEventRecord}
 */
public class FestivalItem {
    Festival festival;
    CustomEventRecord event;
    private boolean redline;
    private boolean gregNewYear;

    public Festival getFestival() {
        return festival;
    }

    public CustomEventRecord getEvent() {
        return event;
    }

    public boolean isFestival() {
        return festival != null;
    }

    public JDate getDate() {
        // An event is a single day, so its gdate serves as both start and end.
        return isFestival() ? festival.getStartDate() : event.gdate;
    }

    public JDate getEndDate() {
        return isFestival() ? festival.getEndDate() : event.gdate;
    }

    public boolean isEvent() {
        return event != null;
    }

    public FestivalItem(Festival festival) {
        this.festival = festival;
    }

    public FestivalItem(CustomEventRecord event) {
        this.event = event;
    }

    public void setRedLine() {
        redline = true;
    }

    public boolean isRedLine() {
        return redline;
    }

    public boolean isGregNewYear() {
        return gregNewYear;
    }

    public void setGregNewYear() {
        this.gregNewYear = true;
    }
}
