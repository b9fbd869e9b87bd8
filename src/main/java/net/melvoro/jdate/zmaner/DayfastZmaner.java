/*
 * Bounds a daytime fast on one day, from the Zmanim's alot hashachar to its rabbinic end-of-fast
 * time.
 */
package net.melvoro.jdate.zmaner;

import net.melvoro.jdate.IZmaner;
import net.melvoro.jdate.zmanim.Zman;
import net.melvoro.jdate.zmanim.Zmanim;

public class DayfastZmaner implements IZmaner {
    @Override
    public Zman getStart(Zmanim zmanim) {
        return zmanim.getAlotHaShachar();
    }

    @Override
    public Zman getEnd(Zmanim zmanim) {
        return zmanim.getSofTzomDerabbanan();
    }
}
