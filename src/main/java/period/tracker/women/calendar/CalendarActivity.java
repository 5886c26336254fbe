/*
 * Shows a six-week, Monday-first month grid. On each resume, the temperature unit and cycle
 * settings are reread and the month is rebuilt from displayMonth and displayYear. refreshView then
 * aligns the month to the Monday on or before the 1st, lays out six CalendarGridView rows and
 * binds one week to each row. displayMonth and displayYear drive navigation because displayedMonth
 * is moved to the grid's first cell on every refresh. Stored records for the visible days go into
 * a map that callers read back through the public getters.
 */
package period.tracker.women.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import period.tracker.women.calendar.fertility.FertilityCalculator;
import period.tracker.women.calendar.widget.CalendarGridView;
import period.tracker.women.calendar.db.DayParamsDao;
import period.tracker.women.calendar.model.DayParameters;
import period.tracker.women.calendar.util.CalendarDates;

public class CalendarActivity extends Activity {
    private Display display;
    private LinearLayout weekContainer;
    private ArrayList<CalendarGridView> weekRows;
    private LinearLayout calendarContainer;
    private TextView monthLabel;
    private Paint paint;
    private Calendar gridStart;
    private Calendar displayedMonth;
    private Calendar today;
    private int displayMonth;
    private int displayYear;
    private CharSequence[] monthNames;
    private FertilityCalculator periodCycle;
    private String temperatureUnit;
    private Map<Long, DayParameters> dayRecords;
    private DayParamsDao dayRecordStore;
    private String noteText;

    /**
     * Rebuilds displayedMonth from displayYear and displayMonth rather than from displayedMonth
     * itself, because alignToWeekStart has moved that to a Monday that may lie in the previous
     * month. Calendar.add carries the year: December 2023 with delta 1 gives month 0 of 2024, and
     * delta 0 just rebuilds the 1st of the current month.
     */
    private void shiftMonth(int delta) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, displayYear);
        c.set(Calendar.MONTH, displayMonth);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, delta);
        displayYear = c.get(Calendar.YEAR);
        displayMonth = c.get(Calendar.MONTH);
        this.displayedMonth = c;
    }

    private void loadPeriodCycle() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        long lastPeriodDay1 = prefs.getLong("lastPeriodFirstDay", 0);
        // A stored 0 means no period date was saved; periodCycle then keeps its earlier value,
        // null on first start, so getPeriodCycle() can return null.
        if (lastPeriodDay1 != 0) {
            int periodLength = prefs.getInt("periodLength", 28);
            periodCycle = new FertilityCalculator(periodLength, new Date(lastPeriodDay1));
        }
    }

    /**
     * Order matters: the month must be aligned before bindWeeks copies it, and the rows must exist
     * before bindWeeks indexes rows 0 to 5.
     */
    private void refreshView() {
        alignToWeekStart();
        buildWeekRows();
        bindWeeks();

        monthLabel.setText(getMonthName() + " " + displayYear);
    }

    private void loadDayRecords() {
        dayRecords.clear();
        Calendar c = (Calendar) gridStart.clone();
        // Reaches 43 days past gridStart, beyond the 42 cells of six weeks.
        c.add(Calendar.DAY_OF_YEAR, 43);

        dayRecordStore.open();
        List<DayParameters> dayRecordList = dayRecordStore.getParamsBetween(gridStart, c);
        dayRecordStore.close();

        for (DayParameters record : dayRecordList) {
            dayRecords.put(record.getTimestamp(), record);
        }
    }

    private int getCellWidth() {
        // Screen size - last cell
        int lastCellWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.getResources().getDisplayMetrics());
        return display.getWidth() - lastCellWidth;
    }

    private int getCellHeight() {
        // Half the screen height is shared by all six rows; for example, 1920 px gives 960.
        return Math.round(display.getHeight() * 0.5F);
    }

    private void alignToWeekStart() {
        Calendar c = this.displayedMonth;
        c.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so subtracting 2 counts the days since
        // Monday, and Sunday's -1 becomes 6. A month starting on a Wednesday steps back two days
        // to Monday. This mutates displayedMonth in place.
        int dow = c.get(Calendar.DAY_OF_WEEK) - 2;
        if (dow < 0) {
            dow = 6;
        }

        c.add(Calendar.DAY_OF_WEEK, -dow);
    }

    private String getMonthName() {
        try {
            // displayMonth is 0-based like Calendar.MONTH; an index outside the months array falls
            // back to Unknown.
            return (String) monthNames[displayMonth];
        } catch (Exception e) {
            return "Unknown";
        }
    }

    private void loadTemperatureUnit() {
        temperatureUnit =
                PreferenceManager
                        .getDefaultSharedPreferences(this.getBaseContext())
                        .getString("temperatureUnit", "C");
    }

    public void buildWeekRows() {
        calendarContainer.removeAllViews();
        weekContainer.removeAllViews();

        float cellWidth = this.getCellWidth();
        float headerHeight = CalendarGridView.computeHeaderHeight(this.paint);

        float cellHeight = 0;
        this.weekRows.clear();

        for (int i = 0; i < 6; i++) {
            CalendarGridView row =
                    new CalendarGridView(this, i == 0 ? headerHeight : 0, this);
            if (i == 0) {
                // Only row 0 gets the header height. The rest of the half screen is split into six
                // equal cells and the header is added back to row 0: 960 px with a 60 px header
                // gives 150 px cells and a 210 px first row. This branch runs first, so cellHeight
                // is set before the later rows use it.
                cellHeight = (this.getCellHeight() - headerHeight) / 6f;
                row.setCellSize(cellWidth, cellHeight + headerHeight);
            } else {
                row.setCellSize(cellWidth, cellHeight);
            }

            this.weekRows.add(row);
            weekContainer.addView(row);
        }

        calendarContainer.addView(weekContainer);
    }

    public void openDayParameters(long dateVal) {
        final Intent intent = new Intent(this, DayParametersActivity.class);
        intent.putExtra("day", dateVal);
        startActivity(intent);
    }

    public void bindWeeks() {
        // displayedMonth already holds the aligned Monday, and gridStart must be set before
        // loadDayRecords, which queries from it.
        gridStart.setTimeInMillis(displayedMonth.getTimeInMillis());
        gridStart.setFirstDayOfWeek(Calendar.MONDAY);

        // Reload days data
        loadDayRecords();

        Calendar today = this.getToday();

        for (int i = 0; i < 6; i++) {
            // Row i is handed the calendar while it is 7*i days after the first cell; the calendar
            // is advanced after each call.
            weekRows.get(i).setWeek(i == 0, this.gridStart, this.displayMonth, today);
            gridStart.add(Calendar.WEEK_OF_YEAR, 1);
        }

        weekContainer.requestLayout();
        weekContainer.invalidate();
    }

    public Calendar getToday() {
        // today is set in onCreate and never advanced, so a session left open past midnight keeps
        // the old date.
        today.setFirstDayOfWeek(Calendar.MONDAY);
        return today;
    }

    public FertilityCalculator getPeriodCycle() {
        return periodCycle;
    }

    public Map<Long, DayParameters> getDayRecords() {
        return dayRecords;
    }

    public String getTemperatureUnit() {
        return temperatureUnit;
    }

    public CalendarActivity() {
        weekRows = new ArrayList<CalendarGridView>();
        calendarContainer = null;
        paint = new Paint();
        gridStart = Calendar.getInstance();
        displayedMonth = Calendar.getInstance();
        today = Calendar.getInstance();
        noteText = "";
        displayMonth = -1;
        displayYear = -1;
    }

    public void nextMonth(View view) {
        shiftMonth(1);
        refreshView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar);

        dayRecords = new HashMap<Long, DayParameters>();
        dayRecordStore = new DayParamsDao(this);

        monthNames = this.getResources().getTextArray(R.array.months);
        display = getWindowManager().getDefaultDisplay();

        calendarContainer = findViewById(R.id.calendarData);
        monthLabel = findViewById(R.id.monthName);

        weekContainer = new LinearLayout(this);
        weekContainer.setPadding(0, 0, 0, 0);
        weekContainer.setOrientation(LinearLayout.VERTICAL);
        weekContainer.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT));

        CalendarDates.resetTime(today);
        // Only onCreate seeds the month from today; later resumes keep whichever month the user
        // navigated to.
        displayMonth = today.get(Calendar.MONTH);
        displayYear = today.get(Calendar.YEAR);

        // AD
        AdView adView = this.findViewById(R.id.calendarAdView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rereading on every resume makes changes made on the settings screens show up when the
        // user returns.
        loadTemperatureUnit();

        shiftMonth(0);
        loadPeriodCycle();

        refreshView();
    }

    public void openNotePopup(View view) {
        if (noteText.length() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(noteText);
            builder.setPositiveButton(
                    " OK ", new CalendarDismissListener(this));
            builder.show();
        }
    }

    public void previousMonth(View view) {
        shiftMonth(-1);
        refreshView();
    }
}
