/*
 * Checks FertilityCalculator's status for a day at a given offset from the cycle start. The start
 * is stored at 01:00 and the tested times are in the evening, so the results show that only the
 * day count matters, not the hour.
 */
package period.tracker.women.calendar.fertility;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

public class FertilityCalculatorTest {

    /**
     * day is the offset in calendar days from the start day; a negative offset counts backwards.
     */
    private static FertilityStatus statusOn(int length, int day) {
        // Saved as FertilitySettings saves it: the picked day at 01:00.
        Calendar start = new GregorianCalendar(2026, Calendar.JANUARY, 5, 1, 0);
        FertilityCalculator calculator = new FertilityCalculator(length, start.getTime());
        Calendar test = new GregorianCalendar(2026, Calendar.JANUARY, 5, 18, 30);
        test.add(Calendar.DAY_OF_YEAR, day);
        return calculator.statusOf(test);
    }

    @Test
    public void twentyEightDayCycle() {
        // The asserts put ovulation at day length − 15 (28 − 15 = 13), with fertile days from four
        // days before it to three days after it, so days 9 to 16.
        assertEquals(FertilityStatus.MENSTRUAL_FIRST_DAY, statusOn(28, 0));
        assertEquals(FertilityStatus.PROBABLY_NOT_FERTILE, statusOn(28, 8));
        assertEquals(FertilityStatus.FERTILE, statusOn(28, 9));
        assertEquals(FertilityStatus.OVULATION_DAY, statusOn(28, 13));
        assertEquals(FertilityStatus.FERTILE, statusOn(28, 16));
        assertEquals(FertilityStatus.NOT_FERTILE, statusOn(28, 17));
        assertEquals(FertilityStatus.NOT_FERTILE, statusOn(28, 27));
    }

    @Test
    public void daysOutsideTheFirstCycleRepeatIt() {
        // Day −1 is day 27 of the cycle before. −18 + 28 = 10, which is fertile. 3 × 28 + 13 is
        // day 13 three cycles later.
        assertEquals(FertilityStatus.NOT_FERTILE, statusOn(28, -1));
        assertEquals(FertilityStatus.FERTILE, statusOn(28, -18));
        assertEquals(FertilityStatus.OVULATION_DAY, statusOn(28, 3 * 28 + 13));
        assertEquals(FertilityStatus.MENSTRUAL_FIRST_DAY, statusOn(28, 28));
    }

    @Test
    public void daylightSavingLosesNoDay() {
        TimeZone saved = TimeZone.getDefault();
        // In this zone 29 March has 23 hours, so midnight on 1 March to midnight on 30 March is
        // 695 hours, one short of 29 whole days. The expected status is that of day 1 of the next
        // cycle, which shows the day was not counted from elapsed hours rounded down. finally
        // restores the JVM default for other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            FertilityCalculator calculator = new FertilityCalculator(28, new GregorianCalendar(2026, Calendar.MARCH, 1, 1, 0).getTime());
            // Clocks went forward on 29 March, so this is day 29.
            assertEquals(FertilityStatus.PROBABLY_NOT_FERTILE, calculator.statusOf(new GregorianCalendar(2026, Calendar.MARCH, 30, 9, 0)));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void shortCycleMovesTheFertileDays() {
        // For 21 days, ovulation is day 21 − 15 = 6 and the fertile days start at day 2, four days
        // earlier.
        assertEquals(FertilityStatus.PROBABLY_NOT_FERTILE, statusOn(21, 1));
        assertEquals(FertilityStatus.FERTILE, statusOn(21, 2));
        assertEquals(FertilityStatus.OVULATION_DAY, statusOn(21, 6));
        assertEquals(FertilityStatus.NOT_FERTILE, statusOn(21, 10));
    }
}
