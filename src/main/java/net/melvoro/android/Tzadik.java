/*
 * Immutable record of four strings (name, date, description and source), built through a fluent
 * Builder and passed between components as a Parcelable. The parcel constructor reads the fields
 * in exactly the order writeToParcel writes them, name, date, desc, source, so the two must change
 * together.
 */
package net.melvoro.android;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * Tzadik entry (name, date, description, source), parcelable.
 */
public class Tzadik implements Parcelable {

    public final String name;
    public final String date;
    public final String source;
    public final String desc;

    /**
     * Copies the builder's values as they are; any field that was never set stays null.
     */
    private Tzadik(Tzadik.Builder builder) {
        name = builder.name;
        date = builder.date;
        desc = builder.desc;
        source = builder.source;
    }

    /**
     * Read order must match writeToParcel exactly; a string written as null is read back as null.
     */
    protected Tzadik(Parcel in) {
        name = in.readString();
        date = in.readString();
        desc = in.readString();
        source = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(date);
        dest.writeString(desc);
        dest.writeString(source);
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() { return 0; }

    /**
     * Android uses this to rebuild instances from a parcel and to create typed arrays of them.
     */
    public static final Creator<Tzadik> CREATOR = new Creator<Tzadik>() {
        @Override
        public Tzadik createFromParcel(Parcel in) {
            return new Tzadik(in);
        }

        @Override
        public Tzadik[] newArray(int size) {
            return new Tzadik[size];
        }
    };

    /**
     * Setters may be called in any order or repeated, and the last value wins; each call to build
     * yields a new Tzadik.
     */
    public static class Builder {
        String name;
        String date;
        String desc;
        String source;

        public Tzadik.Builder withName(String s) {
            this.name = s;
            return this;
        }
        public Tzadik.Builder withDate(String date) {
            this.date = date;
            return this;
        }
        public Tzadik.Builder withSource(String s) {
            this.source = s;
            return this;
        }
        public Tzadik.Builder withDesc(String s) {
            this.desc = s;
            return this;
        }
        public Tzadik build() {
            return new Tzadik(this);
        }
    }
}
