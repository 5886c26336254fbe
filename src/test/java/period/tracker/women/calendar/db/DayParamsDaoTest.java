/*
 * Tests DayParamsDao on the database of Robolectric's per-test application. Records are stamped at
 * 20:15 on days in May 2026 and read back by day.
 */
package period.tracker.women.calendar.db;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import period.tracker.women.calendar.model.DayParameters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DayParamsDaoTest {

    private final DayParamsDao dao = new DayParamsDao(RuntimeEnvironment.getApplication()).open();

    /**
     * Every time is off midnight, so the asserts show that the DAO matches records by day and not
     * by exact instant.
     */
    private static Calendar day(int dayOfMonth, int hour) {
        return new GregorianCalendar(2026, Calendar.MAY, dayOfMonth, hour, 15);
    }

    private void save(int dayOfMonth, float temperature, String unit) {
        DayParameters params = new DayParameters();
        params.setTimestamp(day(dayOfMonth, 20).getTimeInMillis());
        params.setTemperature(temperature, unit);
        params.setNote("");
        dao.save(params);
    }

    @Test
    public void rangeEndsWithItsLastDay() {
        for (int d = 9; d <= 13; d++) {
            save(d, 36.5f, "C");
        }
        // The range runs from noon on the 10th to 03:00 on the 11th, yet it takes the 20:15
        // records of both days.
        List<DayParameters> found = dao.getParamsBetween(day(10, 12), day(11, 3));
        // Both days count, and the 12th does not.
        assertEquals(2, found.size());
        // The stored timestamp is the 10th at midnight, so the saved 20:15 was cut back to the
        // start of the day.
        assertEquals(new GregorianCalendar(2026, Calendar.MAY, 10).getTimeInMillis(), (long) found.get(0).getTimestamp());
        assertNull(dao.getParams(day(14, 8)));
    }

    @Test
    public void savingALoadedRecordUpdatesIt() {
        save(1, 98.6f, "F");
        DayParameters loaded = dao.getParams(day(1, 7));
        // 98.6 °F comes back as (98.6 − 32) × 5/9 = 37.0 °C.
        assertEquals(37.0f, loaded.getCelsius(), 0.01f);

        loaded.setTemperature(36.6f, "C");
        // Saving the loaded record returns 1, and the one-day range still holds one record, so the
        // existing row was updated and no second row was added.
        assertEquals(1, dao.save(loaded));
        List<DayParameters> all = dao.getParamsBetween(day(1, 0), day(1, 0));
        assertEquals(1, all.size());
        // 36.6 °C × 9/5 + 32 = 97.88 °F.
        assertEquals(97.88f, all.get(0).getFahrenheit(), 0.01f);
    }
}
