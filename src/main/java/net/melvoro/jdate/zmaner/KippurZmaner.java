/*
 * Spans Yom Kippur from knissat yom tov, dated to the eve from getEve, to motsaei yom tov, dated
 * to the given day. Both times come from the same unshifted Zmanim.
 */
package net.melvoro.jdate.zmaner;

import net.melvoro.jdate.GDate;
import net.melvoro.jdate.IZmaner;
import net.melvoro.jdate.zmanim.Zman;
import net.melvoro.jdate.zmanim.Zmanim;

public class KippurZmaner implements IZmaner {
    @Override
    public Zman getStart(Zmanim zmanim) {
        return zmanim.getKnissatYomTov().setDate(new GDate(zmanim.getEve()));
    }

    @Override
    public Zman getEnd(Zmanim zmanim) {
        return zmanim.getMotsaeiYomTov().setDate(zmanim.getGDate());
    }
}
