package net.melvoro.jdate;

public abstract class YerushalmiCalculator {
	private static final GDate cycleInitDate = new GDate(14, 11, 2022);

	private static final Tractate[] tractates = {
			tractate("ברכות",         68),
			tractate("פאה",           37),
			tractate("דמאי",          34),
			tractate("כלאים",         44),
			tractate("שביעית",        31),
			tractate("תרומות",        59),
			tractate("מעשרות",        26),
			tractate("מעשר שני",      33),
			tractate("חלה",           28),
			tractate("ערלה",          20),
			tractate("בכורים",        13),
			tractate("שבת",           92),
			tractate("עירובין",       65),
			tractate("פסחים",         71),
			tractate("ביצה",          22),
			tractate("ראש השנה",      22),
			tractate("יומא",          42),
			tractate("סוכה",          26),
			tractate("תענית",         26),
			tractate("שקלים",         33),
			tractate("מגילה",         34),
			tractate("חגיגה",         22),
			tractate("מועד קטן",      19),
			tractate("יבמות",         85),
			tractate("כתובות",        72),
			tractate("סוטה",          47),
			tractate("נדרים",         40),
			tractate("נזיר",          47),
			tractate("גיטין",         54),
			tractate("קידושין",       48),
			tractate("בבא קמא",       44),
			tractate("בבא מציעא",     37),
			tractate("בבא בתרא",      34),
			tractate("שבועות",        44),
			tractate("מכות",           9),
			tractate("סנהדרין",       57),
			tractate("עבודה זרה",     37),
			tractate("הוריות",        19),
			tractate("נידה",          13),
	};

	private static Tractate tractate(String name, int pages) {
		return new Tractate(name, pages);
	}

	/**
	 * Expects gdate to be a cycle start. The loop only exits when a computed next start equals
	 * gdate exactly. Each pass shifts the guess by however far its next start missed gdate. The 10
	 * extra days leave room for skipped days.
	 */
	static GDate computePreviousCycle(GDate gdate) {
		GDate prevCycleInit = gdate.copy();
		prevCycleInit.add(-getTotalPages() - 10);
		for(;;) {
			// Looking for next cycle not for finding if it exists
			// but for correctly handling the yomim tovim
			GDate nextCycleInit = computeNextCycle(prevCycleInit);

			if(nextCycleInit.equals(gdate)) {
				break;
			} else {
				prevCycleInit.add((int)(gdate.minus(nextCycleInit)));
			}
		}

		return prevCycleInit;
	}

	/**
	 * One page a day, so a cycle lasts 1554 days (the tractate total). Each Yom Kippur or Tisha
	 * B'Av crossed adds one day. The walk goes year by year so each Hebrew year's two skipped days
	 * are checked.
	 */
	static GDate computeNextCycle(GDate gdate) {
		final int total = getTotalPages();
		final int yearStartMonth = 7, yearStartDay = 1; // tishrei 1
		int cumulated = total;
		HDate anchor = new HDate(gdate);
		while(cumulated > 0) {
			HDate nextYearStart = new HDate(yearStartDay, yearStartMonth, anchor.getYear() + 1);
			int daysLeft = (int) nextYearStart.minus(anchor);

			// Either the end of the remaining count or the next Tishrei 1, whichever comes first.
			HDate nextAnchor = daysLeft > cumulated ? anchor.plus(cumulated) : nextYearStart;

			// check if we skip over major non-learning days
			HDate tishrei10 = Festival.makeYomKippur(anchor.getYear(), true).getEndDate();
			HDate av9 = Festival.makeAv9(anchor.getYear(), true).getEndDate();
			if(anchor.lte(tishrei10) && nextAnchor.gt(tishrei10))
				++cumulated;
			if(anchor.lte(av9) && nextAnchor.gt(av9))
				++cumulated;

			// Compared after the skipped days are added, so a skip can push the end into the next
			// year.
			if(daysLeft > cumulated) {
				return new GDate(anchor.plus(cumulated));
			}

			anchor = nextYearStart;
			cumulated -= daysLeft;
		}

		return new GDate(anchor);
	}

	/**
	 * 0 means not yet summed. The sum is never 0, so it is computed at most once in practice.
	 */
	private static int totalPages = 0;
	private static int getTotalPages() {
		if(totalPages == 0) {
			int pages = 0;
			for(Tractate tr : tractates) {
				pages += tr.pages;
			}
			totalPages = pages;
		}

		return totalPages;
	}

	public static String calc(GDate gdate) {
		GDate beginningOfCycle = cycleInitDate.copy();

		// Moves back whole cycles until the start is not after gdate. Then it moves forward to the
		// last start that is on or before gdate.
		while(true) {
			// this should end immediately unless testing dates in the past
			if(!beginningOfCycle.gt(gdate))
				break;

			beginningOfCycle = computePreviousCycle(beginningOfCycle);
		}

		GDate lastBeginning = beginningOfCycle;
		for(;;) {
			beginningOfCycle = computeNextCycle(beginningOfCycle);
			if(!beginningOfCycle.lte(gdate)) {
				break;
			}
			lastBeginning = beginningOfCycle;
		}
		HDate hdate = new HDate(lastBeginning);
		HDate nextHDate;
		int pageIdx = 0;
		// Walks tractate by tractate, one day per page, plus one day when a tractate spans a
		// skipped day. pageIdx wraps back to the first tractate.
		for(;;) {
			if(hdate.lt(gdate)) {
				HDate av9 = Festival.makeAv9(hdate.getYear(), true).getEndDate();
				HDate tishrei10 = Festival.makeYomKippur(hdate.getYear(), true).getEndDate();
				HDate tishrei10ofNextYear = Festival.makeYomKippur(hdate.getYear()+1, true).getEndDate();
				// Skipped days have no page.
				if (gdate.equals(av9) || gdate.equals(tishrei10) || gdate.equals(tishrei10ofNextYear)) {
					return "-";
				} else if(gdate.minus(hdate) >= tractates[pageIdx].pages) {
					nextHDate = hdate.plus(tractates[pageIdx].pages);
					if(hdate.lte(av9) && nextHDate.gt(av9))
						nextHDate.add(1);
					else if(hdate.lte(tishrei10) && nextHDate.gt(tishrei10))
						nextHDate.add(1);
					else if(hdate.lte(nextHDate) && nextHDate.gt(tishrei10ofNextYear))
						nextHDate.add(1);
					if(!nextHDate.gt(gdate)) {
						pageIdx = ++pageIdx % tractates.length;
						hdate = nextHDate;
						continue;
					}
				}
			}

			break;
		}

		// Page is the days since the tractate began plus one, minus one if a skipped day lies
		// between. For example, begun 5 days ago is page 6, or page 5 if Yom Kippur fell in
		// between.
		int pageNumber = 1;
		if(hdate.lt(gdate)) {
			pageNumber = (int)gdate.minus(hdate);
			++pageNumber;
			HDate av9 = Festival.makeAv9(hdate.getYear(), true).getEndDate();
			HDate tishrei10 = Festival.makeYomKippur(hdate.getYear(), true).getEndDate();
			HDate tishrei10ofNextYear = Festival.makeYomKippur(hdate.getYear()+1, true).getEndDate();
			if ((gdate.gt(av9) && hdate.lte(av9))) {
				--pageNumber;
			} else if((gdate.gt(tishrei10) && hdate.lte(tishrei10))) {
				--pageNumber;
			} else if((gdate.gt(tishrei10ofNextYear) && hdate.lte(tishrei10ofNextYear))) {
				--pageNumber;
			}
		}

		return tractates[pageIdx].name + " " + HebrewUtils.pageNumberToHebrew(pageNumber);
	}

    static class Tractate {
		public final String name;
    	public final int pages;

    	Tractate(String name, int pages) {
			this.name = name;
    		this.pages = pages;
		}
	}

}
