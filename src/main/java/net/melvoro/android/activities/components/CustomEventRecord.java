/*
 * Holds an event's name, its GDate and a yahrzeit flag in final fields; FestivalArrayAdapter
 * chooses the row layout and colours from that flag.
 */
package net.melvoro.android.activities.components;

import net.melvoro.jdate.GDate;

public class CustomEventRecord {
    public final String name;
    public final GDate gdate;
    public final boolean yahrzeit;

    public CustomEventRecord(String name, GDate gdate, boolean yahrzeit) {
        this.name = name;
        this.gdate = gdate;
        this.yahrzeit = yahrzeit;
    }
}
