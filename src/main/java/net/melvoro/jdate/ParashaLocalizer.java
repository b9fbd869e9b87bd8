/*
 * Looks up parasha and special-Shabbat names in the app's localized string arrays, returning an
 * empty string for out-of-range indexes and for every book name.
 */
package net.melvoro.jdate;

import net.melvoro.android.CalJApp;
import net.melvoro.android.R;

/**
 * Localizes the parasha name
 */

public class ParashaLocalizer implements IParashaLocalizer {

	@Override
	public String getSidraName(int index) {
		if ((index<0) || (index>53)) return "";
		return(CalJApp.getInstance().getLocalizedResources().getStringArray(R.array.ParashaName)[index]);	
	}
	
	@Override
	public String getBookName(int index) {
		return "";
	}

	@Override
	public String getSpecialName(int index) {
		if ((index<-5) || (index>-1)) return "";
		// Codes -1 to -5 map to positions 0 to 4 via -index-1; ZAKHOR, -2, reads position 1.
		return(CalJApp.getInstance().getLocalizedResources().getStringArray(R.array.SpecialParashaName)[-index-1]);	
	}

}
