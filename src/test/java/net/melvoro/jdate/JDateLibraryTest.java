package net.melvoro.jdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.melvoro.jdate.zmanim.InvalidZmanException;
import net.melvoro.jdate.zmanim.Zman;
import net.melvoro.jdate.zmanim.Zmanim;

import org.junit.Test;

public class JDateLibraryTest {

    @Test
    public void hebrewAndCivilDatesConvertBothWays() {
        GDate g = new GDate(new HDate(1, HDate.TISHRI, 5785));
        assertEquals(3, g.getDay());
        assertEquals(10, g.getMonth());
        assertEquals(2024, g.getYear());

        HDate h = new HDate(new GDate(14, 3, 2025));
        assertEquals(14, h.getDay());
        assertEquals(HDate.ADAR, h.getMonth());
        assertEquals(5785, h.getYear());
        // 5784 is a leap year: Purim falls in Adar II
        assertEquals(HDate.ADAR2, new HDate(new GDate(24, 3, 2024)).getMonth());
    }

    @Test
    public void festivalDiffersInIsraelAndDiaspora() {
        HDate nisan22 = new HDate(22, HDate.NISSAN, 5784);
        Festival israel = Festival.make(Festival.Type.PESACH, 5784, true);
        Festival diaspora = Festival.make(Festival.Type.PESACH, 5784, false);
        assertTrue(israel.contains(new HDate(21, HDate.NISSAN, 5784)));
        assertFalse(israel.contains(nisan22));
        assertTrue(diaspora.contains(nisan22));
        assertEquals(Festival.Type.PESACH, diaspora.getType());
    }

    @Test
    public void parashaOfAShabbatInIsraelAndDiaspora() {
        // 2022: the eighth day of Pesach is a Shabbat abroad, so Israel is a week ahead after it
        GDate shabbat = new GDate(30, 4, 2022);
        assertEquals(Parasha.getSidraHebrewName(29), new Parasha(shabbat, true).getHebrewName());
        assertEquals(Parasha.getSidraHebrewName(28), new Parasha(shabbat, false).getHebrewName());
        assertEquals("בראשית", new Parasha(new GDate(26, 10, 2024), true).getHebrewName());
    }

    @Test
    public void zmanimOfJerusalemOnTheSolstice() throws InvalidZmanException {
        City jerusalem = new City("Jerusalem", 31.7683, 35.2137, "Asia/Jerusalem");
        Zmanim z = new Zmanim(jerusalem, new GDate(21, 6, 2024));
        Zman[] day = {z.getAlotHaShachar(), z.getHanetz(), z.getLatestShemaGRA(), z.getLatestTefila(),
                z.getChatzot(), z.getMinchaGdola(), z.getMinchaKtana(), z.getPlag(), z.getShqiya(),
                z.getTzeitHaKochavim()};
        for (int i = 1; i < day.length; i++) {
            assertTrue("zman " + i + " after zman " + (i - 1), day[i].getFday() > day[i - 1].getFday());
        }
        assertMinutes(5 * 60 + 33, z.getHanetz());
        assertMinutes(19 * 60 + 47, z.getShqiya());
    }

    private static void assertMinutes(int expected, Zman zman) throws InvalidZmanException {
        int minutes = zman.getHour() * 60 + zman.getMinute();
        assertTrue(zman.getHour() + ":" + zman.getMinute(), Math.abs(expected - minutes) <= 3);
    }

    @Test
    public void dafYomiYerushalmiAndTehilimOfADate() {
        assertEquals("ברכות ב", DafYomiCalculator.calc(new GDate(5, 1, 2020)));
        assertEquals("ברכות ג", DafYomiCalculator.calc(new GDate(6, 1, 2020)));
        assertTrue(YerushalmiCalculator.calc(new GDate(15, 11, 2022)).startsWith("ברכות"));
        assertEquals("119: 1 - 96", TehilimCalculator.calc(new HDate(25, HDate.KISLEV, 5785)).format(false));
        // a 29-day month's last day also reads the 30th day's psalms
        assertEquals("140 - 150", TehilimCalculator.calc(new HDate(29, HDate.TEVET, 5785)).format(false));
    }

    @Test
    public void moladOfTishri5785() {
        Molad molad = new HDate(1, HDate.TISHRI, 5785).molad();
        assertEquals(3, molad.getHour());
        assertEquals(21, molad.getMinute());
        assertEquals(13, molad.getPart());
    }

    @Test(expected = CityParseException.class)
    public void unreadableCityCoordinatesAreRefused() {
        City.parse("Nowhere$north$east$UTC");
    }
}
