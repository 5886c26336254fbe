/*
 * Zeroes a calendar's time fields in its own time zone and keeps the date.
 */
package period.tracker.women.calendar.util;

import java.util.Calendar;

/**
 * Moves a calendar, in place, to the start of its day. Day records are stored and looked up by
 * that value, so every caller must get the same one.
 */
public class CalendarDates {

    public static void resetTime(Calendar calendar) {
        // HOUR_OF_DAY is used, not HOUR, so an afternoon time goes to midnight and not to noon.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
