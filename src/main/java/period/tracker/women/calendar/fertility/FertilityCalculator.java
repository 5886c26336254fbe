/*
 * Places a calendar day in a fertility phase from one period's first day and a cycle length. The
 * constructor derives the fertile window and the ovulation offset once; statusOf folds the day
 * offset into a single cycle and picks a status by position.
 */
package period.tracker.women.calendar.fertility;

import java.util.Calendar;
import java.util.Date;

import period.tracker.women.calendar.util.CalendarDates;

public class FertilityCalculator {

    private Calendar cycleStart = Calendar.getInstance();
    private int periodLength;
    private int fertileStart;
    private int fertileEnd;
    private int ovulationDay;

    public FertilityCalculator(int periodLength, Date beginDay) {
        cycleStart.setTimeInMillis(beginDay.getTime());
        this.periodLength = periodLength;
        // With length 28 this gives fertileStart 9, fertileEnd 16 and ovulationDay 13; with length
        // 30 each moves two days later, to 11, 18 and 15.
        fertileStart = 9 - (28 - periodLength);
        fertileEnd = fertileStart + 7;
        ovulationDay = periodLength - 15;
    }

    /**
     * c1 and c2 themselves are passed to resetTime, not copies. Jan 1 to Jan 10 gives 9. Rounding
     * keeps the day a daylight-saving switch makes an hour short or long.
     */
    public int daysBetween(Calendar c1, Calendar c2) {
        CalendarDates.resetTime(c1);
        CalendarDates.resetTime(c2);
        return (int) Math.round((c2.getTimeInMillis() - c1.getTimeInMillis()) / (60 * 60 * 1000 * 24.0));
    }

    public FertilityStatus statusOf(Calendar day) {
        // The caller's day is passed to daysBetween itself, so resetTime acts on that object too.
        long daysFrom = daysBetween(cycleStart, day);
        if (Math.abs(daysFrom) >= periodLength) {
            // Java's remainder keeps the sign: with length 28, offset 30 becomes 2 and offset -30
            // becomes -2, which the next step turns into 26.
            daysFrom = daysFrom % periodLength;
        }
        if (daysFrom < 0) {
            daysFrom += periodLength;
        }

        // Checked in order: first day, ovulation, before fertileStart, after fertileEnd. For
        // example, with length 28, offset 14 is FERTILE.
        return daysFrom == 0 ? FertilityStatus.MENSTRUAL_FIRST_DAY :
                daysFrom == ovulationDay ? FertilityStatus.OVULATION_DAY :
                        daysFrom < fertileStart ? FertilityStatus.PROBABLY_NOT_FERTILE :
                                daysFrom < fertileStart || daysFrom > fertileEnd ? FertilityStatus.NOT_FERTILE :
                                        FertilityStatus.FERTILE;
    }
}
