/*
 * Converts between minutes since midnight and an "HH:mm" string, and moves a date to the last
 * second of its day. The two-digit formatter is one shared static instance, and only the
 * synchronized formatting method uses it; parsing and the calendar method keep no state.
 */
package de.galvimex.commons.util;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.commons.lang3.StringUtils;

public class DateUtil {

    private static final int MAX_MINUTES_OF_DAY = 24 * 60;
    private static final DecimalFormat format = new DecimalFormat("00");

    /**
     * Hours and minutes come from integer division and remainder: 125 gives 2 and 5, printed as
     * "02:05"; 1440 passes the check and yields "24:00".
     */
    public synchronized static String formatMinutesOfDay(int minutes) throws ParseException {
        if (minutes > MAX_MINUTES_OF_DAY) {
            throw new ParseException("Minutes value is too big", -1);
        }
        int min = minutes % 60;
        int hours = minutes / 60;
        return new StringBuilder().append(format.format(hours)).append(':').append(format.format(min)).toString();

    }

    public static int parseMinutesOfDay(String val) throws ParseException {
        int hours = 0;
        int minutes = 0;
        String hs = "0";
        String ms = "0";
        if (StringUtils.isNotEmpty(val)) {
            // Limit 2 keeps everything after the first colon as minutes, so "1:2:3" fails to
            // parse; "7" alone means 420, ":30" means 30, and null or empty input gives 0.
            String[] tokens = val.split(":", 2);
            if (tokens.length == 1) {
                hs = tokens[0];
            } else if (tokens.length >= 2) {
                hs = tokens[0];
                ms = tokens[1];
                // set defaults
                if (StringUtils.isBlank(hs)) hs = "0";
                if (StringUtils.isBlank(ms)) ms = "0";
            }
        }
        try {
            hours = Integer.parseInt(hs);
            minutes = Integer.parseInt(ms);
            if ((minutes > 59) || (hours > 23)) {
                throw new ParseException("Wrong time format " + val, -1);
            }
        } catch (NumberFormatException e) {
            throw new ParseException("Wrong time format " + val, -1);
        }
        return hours * 60 + minutes;
    }
    
    /**
     * Sets hour, minute and second of a date to day-end
     * 
     * @param date the date
     * @return the date with the time set to day-end
     */
    public static Calendar setDateToDayEnd(Date date) {
        // The calendar uses the default time zone, and the millisecond field keeps its value from
        // the input date.
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        return cal;
    }
}
