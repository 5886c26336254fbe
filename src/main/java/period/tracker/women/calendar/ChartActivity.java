/*
 * Draws a temperature line over one cycle. On each resume, the saved first day of the last period
 * and the cycle length are read, and day records in that span are loaded into a map keyed by
 * timestamp. The temperature unit is then read, and the chart gets one entry and one x-axis label
 * per day. With no saved start date, both the load and the drawing are skipped and the container
 * is left as laid out.
 */
package period.tracker.women.calendar;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;

import com.a.a.d;
import com.a.a.g;
import com.a.a.h;
import com.a.a.i;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import period.tracker.women.calendar.db.DayParamsDao;
import period.tracker.women.calendar.model.DayParameters;
import period.tracker.women.calendar.util.CalendarDates;

public class ChartActivity extends Activity {
    private DayParamsDao database;
    private Calendar startDate;
    private int periodLength;
    private String temperatureUnit;
    private Map<Long, DayParameters> dayRecords;
    public final DateFormat dateFormat;

    public ChartActivity() {
        dateFormat = new SimpleDateFormat("dd/MM");
    }

    private void loadDayRecords() {
        if (startDate != null) {
            dayRecords.clear();
            Calendar c = (Calendar) startDate.clone();
            // The span is periodLength days from the saved start, so records beyond one cycle are
            // not charted.
            c.add(Calendar.DAY_OF_YEAR, periodLength);

            database.open();
            List<DayParameters> dayRecordList = database.getParamsBetween(startDate, c);
            database.close();

            for (DayParameters record : dayRecordList) {
                dayRecords.put(record.getTimestamp(), record);
            }
        }
    }

    private void drawChart() {
        // No period start saved yet
        if (startDate == null) {
            return;
        }

        Calendar c = (Calendar) startDate.clone();
        // The lookups below need exact millisecond equality with record timestamps, so the time of
        // day is reset on the clone; startDate itself keeps the stored time.
        CalendarDates.resetTime(c);

        d[] entries = new d[periodLength];
        String[] dates = new String[periodLength];
        float labelsDiv = 4f;
        // With the 21 to 36 day lengths offered in settings, this is 5 to 9; for 28 days, labels
        // fall on days 0, 7, 14, 21 and the last, 27.
        int labelInterval = Math.round(periodLength / labelsDiv);

        for (int i = 0; i < periodLength; i++) {
            if (dayRecords.containsKey(c.getTimeInMillis())) {
                entries[i] = new d(i, dayRecords.get(c.getTimeInMillis()).getTemperature(temperatureUnit));
            } else {
                // Days without a record still get an entry, with value 0.0, so entries holds
                // exactly one element per day.
                entries[i] = new d(i, 0.0);
            }

            if (i == 0 || i == (periodLength - 1) || i % labelInterval == 0) {
                dates[i] = dateFormat.format(c.getTime());
            } else {
                // Empty strings keep the labels array aligned index by index with entries.
                dates[i] = "";
            }

            c.add(Calendar.DAY_OF_YEAR, 1);
        }

        g line =
                new g("", new h(Color.rgb(0xEC, 0x00, 0x8C), 2), entries);

        com.a.a.a_2 graph =
                new i(this, this.getResources().getString(R.string.temperatureChart));
        graph.setTemperatureUnit(temperatureUnit);
        graph.setHorizontalLabels(dates);
        graph.setBackgroundColor(this.getResources().getColor(R.color.chartBg));
        graph.setHorizontalLines(10);
        graph.a(line);

        LinearLayout container = this.findViewById(R.id.chartData);
        // Clearing first keeps repeated resumes from stacking charts in the container.
        container.removeAllViews();
        container.addView(graph);
    }

    private void loadPeriodStart() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        long lastPeriodDay1 = prefs.getLong("lastPeriodFirstDay", 0);
        if (lastPeriodDay1 != 0) {
            startDate = Calendar.getInstance();
            startDate.setTimeInMillis(lastPeriodDay1);
            // periodLength is read only when a start date exists; otherwise it stays 0 and
            // drawChart returns early.
            periodLength = prefs.getInt("periodLength", 28);
        }
    }

    private void loadTemperatureUnit() {
        temperatureUnit =
                PreferenceManager
                        .getDefaultSharedPreferences(this.getBaseContext())
                        .getString("temperatureUnit", "C");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chart);

        dayRecords = new HashMap<Long, DayParameters>();
        database = new DayParamsDao(this);

        // AD
        AdView adView = this.findViewById(R.id.chartAdView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The start must be loaded before the records, which use it as the lower bound, and the
        // unit must be read before drawChart reads temperatures.
        this.loadPeriodStart();
        this.loadDayRecords();
        this.loadTemperatureUnit();
        this.drawChart();
    }
}
