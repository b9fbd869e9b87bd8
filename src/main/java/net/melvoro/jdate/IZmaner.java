/*
 * Returns a start Zman and an end Zman, each taken from a Zmanim.
 */
package net.melvoro.jdate;

import net.melvoro.jdate.zmanim.Zman;
import net.melvoro.jdate.zmanim.Zmanim;

public interface IZmaner {

	Zman getStart(Zmanim zmanim);

	Zman getEnd(Zmanim zmanim);

}
