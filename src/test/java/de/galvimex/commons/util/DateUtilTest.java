/*
 * Checks conversion between minutes of the day and "H:MM" text, refusal of out-of-range or
 * malformed input, and moving a date to the last second of its day.
 */
package de.galvimex.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class DateUtilTest {

    @Test
    void formatsAndParsesMinutesOfDay() throws ParseException {
        assertEquals("10:05", DateUtil.formatMinutesOfDay(605));
        assertEquals(605, DateUtil.parseMinutesOfDay("10:05"));
        // A bare number counts as hours, so "7" gives 7 × 60 = 420, and a leading colon gives
        // minutes only.
        assertEquals(420, DateUtil.parseMinutesOfDay("7"));
        assertEquals(30, DateUtil.parseMinutesOfDay(":30"));
        assertEquals(0, DateUtil.parseMinutesOfDay(""));
    }

    @Test
    void refusesWrongInput() {
        // 24 * 60 + 1 = 1441 minutes lies past one day; hour 24 and minute 60 are out of range
        // too.
        assertThrows(ParseException.class, () -> DateUtil.formatMinutesOfDay(24 * 60 + 1));
        assertThrows(ParseException.class, () -> DateUtil.parseMinutesOfDay("24:00"));
        assertThrows(ParseException.class, () -> DateUtil.parseMinutesOfDay("10:60"));
        assertThrows(ParseException.class, () -> DateUtil.parseMinutesOfDay("ten"));
    }

    @Test
    void setsDateToDayEnd() {
        Calendar end = DateUtil.setDateToDayEnd(new GregorianCalendar(2026, Calendar.MARCH, 5, 8, 30).getTime());
        assertEquals(new GregorianCalendar(2026, Calendar.MARCH, 5, 23, 59, 59).getTime(), end.getTime());
    }
}
