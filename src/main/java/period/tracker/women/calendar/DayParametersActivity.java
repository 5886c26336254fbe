/*
 * Edits one day's record. The day arrives as epoch millis in the "day" intent extra. onResume
 * loads any stored record for that day and fills the temperature, icon and note fields in the
 * current unit. save validates the temperature, writes all fields back through the store and
 * closes the screen. Each store access is wrapped in its own open and close.
 */
package period.tracker.women.calendar;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

import period.tracker.women.calendar.db.DayParamsDao;
import period.tracker.women.calendar.model.DayParameters;

/**
 * Used to add parameters to calendar day: icon, notes, temperature.
 */
public class DayParametersActivity extends Activity {
    private static final String CLASS_TAG = DayParametersActivity.class.toString();

    private TextView dateLabel;
    private Calendar date;
    private EditText temperatureInput;
    private EditText notesInput;
    private Spinner dayIconSpinner;
    private DayParameters dayRecord;
    private DayParamsDao dayRecordStore;
    private String temperatureUnit;

    private void loadTemperatureUnit() {
        SharedPreferences prefs =
                PreferenceManager
                        .getDefaultSharedPreferences(this.getBaseContext());
        temperatureUnit = prefs.getString("temperatureUnit", "C");
    }

    /**
     * Bounds are inclusive, 95 to 104 for F or 35 to 40 otherwise; any unit string other than F
     * gets the Celsius range.
     */
    private boolean isTemperatureOutOfRange(float temp) {
        float min;
        float max;
        if ("F".equals(this.temperatureUnit)) {
            min = 95.0f;
            max = 104.0f;
        } else {
            min = 35.0f;
            max = 40.0f;
        }
        return temp < min || temp > max;
    }

    public void cancel(View view) {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.day_parameters);

        this.dayRecordStore = new DayParamsDao(this);
        this.dateLabel = this.findViewById(R.id.dayNameLabel);
        this.temperatureInput = this.findViewById(R.id.temperature);
        this.dayIconSpinner = this.findViewById(R.id.dayIcon);
        this.notesInput = this.findViewById(R.id.notes);

        this.date = Calendar.getInstance();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras the date stays at the current time.
            date.setTimeInMillis(extras.getLong("day"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        CharSequence[] monthNames = this.getResources().getTextArray(R.array.months);
        dateLabel.setText(
                date.get(Calendar.DAY_OF_MONTH) + " " +
                        monthNames[date.get(Calendar.MONTH)] + " " + date.get(Calendar.YEAR)
        );

        this.loadTemperatureUnit();

        this.dayRecordStore.open();
        this.dayRecord = this.dayRecordStore.getParams(date);
        this.dayRecordStore.close();

        if (dayRecord != null) {
            // A stored temperature of 0 means none was entered, so the field is left blank instead
            // of showing 0.0.
            if (dayRecord.getTemperature(this.temperatureUnit) != 0) {
                // Formats to one decimal in the default locale, so 36.62 shows as 36.6; if the
                // locale prints a comma, save converts it back.
                temperatureInput.setText(
                        String.format("%.1f", dayRecord.getTemperature(this.temperatureUnit))
                );
            }

            dayIconSpinner.setSelection(dayRecord.getIcon());

            if (dayRecord.getNote() != null) {
                notesInput.setText(dayRecord.getNote());
            }
        }

    }

    public void save(View view) {
        String temperatureString = temperatureInput.getText().toString();

        float temperatureFloat;
        try {
            // Accepts a comma as the decimal separator, so 36,6 parses as 36.6.
            temperatureString = temperatureString.replace(',', '.');
            temperatureFloat = Float.parseFloat(temperatureString);

            // Data sanitization
            if (this.isTemperatureOutOfRange(temperatureFloat)) {
                // Out-of-range input shows a toast and returns without saving or closing.
                Toast.makeText(
                        getApplicationContext(),
                        this.getResources().getString(R.string.temperatureNotValid),
                        Toast.LENGTH_SHORT
                ).show();
                return;
            }
        } catch (NumberFormatException ex) {
            // A blank field is allowed and saved as 0, the value onResume reads as no temperature;
            // any other unparseable text is rejected.
            if (!"".equals(temperatureString.trim())) {
                Toast.makeText(
                        getApplicationContext(),
                        this.getResources().getString(R.string.temperatureNotValid),
                        Toast.LENGTH_SHORT
                ).show();
                return;
            }

            temperatureFloat = 0;
        }

        // Reuses the record loaded in onResume when there is one; a new record is created only for
        // a day with no stored data.
        if (dayRecord == null) {
            dayRecord = new DayParameters();
        }

        dayRecord.setTimestamp(date.getTimeInMillis());
        dayRecord.setTemperature(temperatureFloat, this.temperatureUnit);
        dayRecord.setIcon(dayIconSpinner.getSelectedItemPosition());
        dayRecord.setNote(notesInput.getText().toString());

        this.dayRecordStore.open();
        this.dayRecordStore.save(dayRecord);
        this.dayRecordStore.close();

        this.finish();
    }
}
