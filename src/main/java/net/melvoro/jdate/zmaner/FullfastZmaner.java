/*
 * Spans a fast that begins the evening before. The start is shqiya, computed on a copy dated to
 * the eve. The end is the rabbinic end of the fast on the given day.
 */
package net.melvoro.jdate.zmaner;

import net.melvoro.jdate.IZmaner;
import net.melvoro.jdate.zmanim.Zman;
import net.melvoro.jdate.zmanim.Zmanim;

public class FullfastZmaner implements IZmaner {
    @Override
    public Zman getStart(Zmanim zmanim) {
        Zmanim tmp = zmanim.copy();
        tmp.setDate(zmanim.getEve());
        return tmp.getShqiya().setDate(tmp.getGDate());
    }

    @Override
    public Zman getEnd(Zmanim zmanim) {
        return zmanim.getSofTzomDerabbanan();
    }
}
