/*
 * Spans a two-day festival. The start is this day's knissat yom tov, dated one day earlier. The
 * end is motsaei yom tov, computed on a copy moved one day later so that setDate never touches the
 * passed Zmanim.
 */
package net.melvoro.jdate.zmaner;

import net.melvoro.jdate.IZmaner;
import net.melvoro.jdate.zmanim.Zman;
import net.melvoro.jdate.zmanim.Zmanim;

public class DoubleYomTovZmaner implements IZmaner {
    @Override
    public Zman getStart(Zmanim zmanim) {
        return zmanim.getKnissatYomTov().setDate(zmanim.getGDate().plus(-1));
    }

    @Override
    public Zman getEnd(Zmanim zmanim) {
        Zmanim tmp = zmanim.copy();
        tmp.setDate(zmanim.getGDate().plus(1));
        return tmp.getMotsaeiYomTov().setDate(tmp.getGDate());
    }
}
