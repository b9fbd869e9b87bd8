package net.melvoro.android;

import net.melvoro.jdate.GDate;

// Data-structure used for sorting
class CustomEventRecord implements FestivalItem {
    public String name;
    public GDate gdate;
    public boolean yahrzeit; // True if it's an anniversary of a death, false if birthday

    /**
     * Stores one dated occurrence of a custom event. gdate is its sort and display date.
     */
    CustomEventRecord(String name, GDate gdate, boolean yahrzeit) {
        this.name = name;
        this.gdate = gdate;
        this.yahrzeit = yahrzeit;
    }
}
