/*
 * Robolectric tests that drive the app's activities by clicks, dialogs and touches, then check
 * what they show and what they save. Screens share state only through the default shared
 * preferences (cycle start, cycle length, temperature unit) and the day records that
 * DayParametersActivity saves and CalendarActivity loads. Each test therefore seeds or reads those
 * stores around the screens it builds. Robolectric starts every test with a fresh application, so
 * the preferences are empty unless a test saves them. Every activity is built with setup(), which
 * takes it through create, start and resume before it is clicked.
 */
package period.tracker.women.calendar;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import period.tracker.women.calendar.model.DayParameters;
import period.tracker.women.calendar.widget.CalendarGridView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's screens, driven as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

    /**
     * This is the same preferences store the screens read, so values written here reach activities
     * built afterwards.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * The cycle start is daysAgo days before now, at the current time of day. commit() writes at
     * once, so an activity built on the next line sees the value. For example, saveCycle(13, 28)
     * makes today day 13 of a 28-day cycle.
     */
    private static void saveCycle(int daysAgo, int length) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_YEAR, -daysAgo);
        prefs().edit().putLong("lastPeriodFirstDay", start.getTimeInMillis()).putInt("periodLength", length).commit();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * The day goes in as epoch milliseconds under the "day" extra, the same extra the calendar
     * puts in the intent it starts.
     */
    private static DayParametersActivity openDay(long day) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DayParametersActivity.class).putExtra("day", day);
        return Robolectric.buildActivity(DayParametersActivity.class, intent).setup().get();
    }

    /**
     * Only the temperature field is set, and the other fields keep what the screen loaded. Whether
     * the screen then finishes shows whether the save was accepted.
     */
    private static void saveDay(DayParametersActivity activity, String temperature) {
        ((EditText) activity.findViewById(R.id.temperature)).setText(temperature);
        activity.findViewById(R.id.save).performClick();
    }

    @Test
    public void homeShowsTodaysStatusForTheSavedCycle() {
        // With no cycle saved, the status is unknown, while the date line still shows today in
        // MainActivity's format.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(string(R.string.statusUnknown), text(home, R.id.fertilityIndicatorDescription));
        assertEquals(MainActivity.dateFormat.format(Calendar.getInstance().getTime()), text(home, R.id.fertilityIndicatorDate));
        assertEquals("Period Tracker", text(home, R.id.appTitle));

        // Day 13 of a 28-day cycle is the ovulation day, as FertilityCalculatorTest also expects.
        // A new activity is built after saving so that it shows the saved cycle.
        saveCycle(13, 28);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(string(R.string.statusOvulation), text(home, R.id.fertilityIndicatorDescription));
    }

    @Test
    public void calendarAndChartNeedBothSettings() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without cycle settings, the calendar button shows an alert and starts nothing.
        home.findViewById(R.id.openCalendar).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        // getNextStartedActivity removes each intent it returns, so the two asserts below check
        // different intents.
        saveCycle(0, 28);
        home.findViewById(R.id.openChart).performClick();
        assertEquals(ChartActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.openCalendar).performClick();
        assertEquals(CalendarActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void periodSettingsPickSaveAndReload() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.openPeriodSettings).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        FertilitySettings settings = Robolectric.buildActivity(FertilitySettings.class, started).setup().get();

        // Saving before a date is picked is refused with a toast and writes nothing.
        settings.findViewById(R.id.save).performClick();
        assertEquals(string(R.string.selectDayPlease), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("lastPeriodFirstDay"));

        settings.findViewById(R.id.lastPeriodFirstDay).performClick();
        // The date dialog is the latest dialog Robolectric recorded. updateDate followed by the
        // positive button acts as a user picking 5 March 2026.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, Calendar.MARCH, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This runs any work the click posted to the main looper before the label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2026-03-05", text(settings, R.id.lastPeriodFirstDay));
        ((Spinner) settings.findViewById(R.id.periodLength)).setSelection(9);
        settings.findViewById(R.id.save).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(30, prefs().getInt("periodLength", 0));

        // Built without an intent, the reopened screen fills its fields from the saved
        // preferences.
        FertilitySettings reopened = Robolectric.buildActivity(FertilitySettings.class).setup().get();
        assertEquals("2026-03-05", text(reopened, R.id.lastPeriodFirstDay));
        assertEquals("30", ((Spinner) reopened.findViewById(R.id.periodLength)).getSelectedItem());
        reopened.findViewById(R.id.cancel).performClick();
        assertTrue(reopened.isFinishing());
    }

    @Test
    public void temperatureUnitSetsTheDayScreensRange() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.openMainSettings).performClick();
        // setValue on the ListPreference stores "F" under temperatureUnit in the default
        // preferences that the day screen reads.
        Preferences preferences = Robolectric.buildActivity(Preferences.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListPreference unit = (ListPreference) preferences.findPreference("temperatureUnit");
        unit.setValue("F");

        // A Celsius reading is refused once the unit is F and the screen stays open. 98.6 is then
        // accepted, so the valid range follows the unit.
        DayParametersActivity day = openDay(System.currentTimeMillis());
        saveDay(day, "36.6");
        assertEquals(string(R.string.temperatureNotValid), ShadowToast.getTextOfLatestToast());
        assertFalse(day.isFinishing());
        saveDay(day, "98.6");
        assertTrue(day.isFinishing());
    }

    @Test
    public void calendarMovesAcrossYears() {
        saveCycle(0, 28);
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        String[] months = calendar.getResources().getStringArray(R.array.months);
        Calendar now = Calendar.getInstance();
        // The title is the entry of R.array.months at the Calendar.MONTH index (0 for January), a
        // space, then the year.
        assertEquals(months[now.get(Calendar.MONTH)] + " " + now.get(Calendar.YEAR), text(calendar, R.id.monthName));
        // The calendar container's first child holds six views; the later tests use child 2 as a
        // week row.
        assertEquals(6, ((ViewGroup) ((ViewGroup) calendar.findViewById(R.id.calendarData)).getChildAt(0)).getChildCount());

        // Twelve steps forward reach the same month a year later, so the year must roll over when
        // December is passed.
        for (int i = 0; i < 12; i++) {
            calendar.findViewById(R.id.nextMonth).performClick();
        }
        assertEquals(months[now.get(Calendar.MONTH)] + " " + (now.get(Calendar.YEAR) + 1), text(calendar, R.id.monthName));
        // Thirteen steps back end one month before the starting month and always cross from
        // January back to December on the way.
        for (int i = 0; i < 13; i++) {
            calendar.findViewById(R.id.previousMonth).performClick();
        }
        // Calendar.add handles a January start, giving December of the year before.
        now.add(Calendar.MONTH, -1);
        assertEquals(months[now.get(Calendar.MONTH)] + " " + now.get(Calendar.YEAR), text(calendar, R.id.monthName));
    }

    @Test
    public void cellsWithoutACycleGetTheirOwnColour() {
        // No cycle is saved in this test.
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        CalendarGridView row = (CalendarGridView) ((ViewGroup) ((ViewGroup) calendar.findViewById(R.id.calendarData)).getChildAt(0)).getChildAt(2);
        final List<Integer> fills = new ArrayList<Integer>();
        // Only drawRect(RectF, Paint) is overridden to record its paint colour. Every other
        // drawing call still goes to the bitmap.
        row.draw(new Canvas(Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(RectF rect, Paint paint) {
                fills.add(paint.getColor());
            }
        });
        // The seven fills, one per cell of the week row, must all use the colour for cells without
        // a cycle.
        assertEquals(Collections.nCopies(7, calendar.getResources().getColor(R.color.calendarUnknownCellBg)), fills);
    }

    @Test
    public void dayRecordSavedFromTheCalendar() {
        saveCycle(0, 28);
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        CalendarGridView row = (CalendarGridView) ((ViewGroup) ((ViewGroup) calendar.findViewById(R.id.calendarData)).getChildAt(0)).getChildAt(2);
        // The screen draws a row before it can be touched.
        row.draw(new Canvas(Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888)));
        // The touch point is placed from the row's on-screen location. At 3.5/7 of the width it is
        // inside the fourth of seven equal cells, and 5 px down it is inside the row.
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        long t = SystemClock.uptimeMillis();
        // The middle of the fourth cell.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + row.getWidth() * 3.5f / 7, at[1] + 5, 0));
        Intent started = shadowOf(calendar).getNextStartedActivity();
        // The fourth cell is three days after the row's week start. The clone keeps add from
        // changing the row's own calendar.
        Calendar expected = (Calendar) row.getWeekStartDate().clone();
        expected.add(Calendar.DAY_OF_MONTH, 3);
        assertEquals(expected.getTimeInMillis(), started.getLongExtra("day", 0));

        DayParametersActivity day = Robolectric.buildActivity(DayParametersActivity.class, started).setup().get();
        // 41 lies outside the accepted Celsius range and "abc" is no number. Both get the same
        // toast and leave the screen open.
        for (String refused : new String[] {"41", "abc"}) {
            saveDay(day, refused);
            assertEquals(string(R.string.temperatureNotValid), ShadowToast.getTextOfLatestToast());
            assertFalse(day.isFinishing());
        }
        ((Spinner) day.findViewById(R.id.dayIcon)).setSelection(2);
        ((EditText) day.findViewById(R.id.notes)).setText("cramps");
        // A comma decimal separator is accepted, and the reopened screen shows the value with a
        // point.
        saveDay(day, "36,6");
        assertTrue(day.isFinishing());

        DayParametersActivity reopened = Robolectric.buildActivity(DayParametersActivity.class, started).setup().get();
        assertEquals("36.6", text(reopened, R.id.temperature));
        assertEquals(2, ((Spinner) reopened.findViewById(R.id.dayIcon)).getSelectedItemPosition());
        assertEquals("cramps", text(reopened, R.id.notes));
        // An empty temperature is accepted too. The calendar later reads that record with 0
        // Celsius while keeping the icon.
        saveDay(reopened, "");
        assertTrue(reopened.isFinishing());

        calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        // The calendar keys its records by the same millisecond value that the intent carried.
        DayParameters record = calendar.getDayRecords().get(expected.getTimeInMillis());
        assertEquals(2, record.getIcon());
        assertEquals(0f, record.getCelsius(), 0f);
    }

    @Test
    public void chartShowsTheCycle() {
        // The cycle started two days ago, and one temperature is saved for its first day so the
        // chart has a point to plot.
        saveCycle(2, 28);
        Calendar first = Calendar.getInstance();
        first.add(Calendar.DAY_OF_YEAR, -2);
        saveDay(openDay(first.getTimeInMillis()), "36.8");

        ChartActivity chart = Robolectric.buildActivity(ChartActivity.class).setup().get();
        ViewGroup data = chart.findViewById(R.id.chartData);
        // The chart area holds exactly one child, of class com.a.a.i, and it was laid out with a
        // height.
        assertEquals(1, data.getChildCount());
        assertTrue(data.getChildAt(0) instanceof com.a.a.i);
        assertTrue(data.getChildAt(0).getHeight() > 0);
    }

    @Test
    public void popupsStayClosedWithoutText() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The single assert after both clicks shows that neither the tips panel nor the note
        // button opened a dialog.
        home.findViewById(R.id.tipsPanel).performClick();
        saveCycle(0, 28);
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        calendar.findViewById(R.id.openNotePopup).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
