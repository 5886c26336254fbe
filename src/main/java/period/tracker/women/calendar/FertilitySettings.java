/*
 * Edits the two cycle settings. onCreate fills the length spinner with 21 to 36 days, and
 * loadSettings selects the stored length and shows any stored start date. Tapping the date field
 * opens a date picker seeded from the package-visible year, month and day fields;
 * applySelectedDate and formatLastPeriodDate turn those fields into the stored date and its text.
 * save writes the date as epoch millis and the length as an int to the default shared preferences.
 */
package period.tracker.women.calendar;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Used to apply settings for fertility calculations (date of last period and length)
 * and store them in Preferences.
 */
public class FertilitySettings extends Activity {
    private Spinner periodLengthSpinner;
    EditText lastPeriodInput;
    /**
     * Holds the strings "21" to "36", 16 entries, filled in onCreate.
     */
    List<String> periodLengthOptions = new ArrayList<String>();
    private Calendar lastPeriodDate;
    private DatePickerDialog.OnDateSetListener dateSetListener =
            new FertilitySettingsDateListener(this);
    /**
     * Picker state: loadSettings seeds these fields from lastPeriodDate, and applySelectedDate
     * copies them back.
     */
    int year;
    int month;
    int day;

    /**
     * The stored length is matched by its string form; for example, 28 sits at index 7 of the
     * options.
     */
    private void loadSettings() {
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(this);

        // Set period length
        periodLengthSpinner.setSelection(
                this.periodLengthOptions.indexOf("" + prefs.getInt("periodLength", 28))
        );

        // Set date of last period
        long lastPeriodDay1 = prefs.getLong("lastPeriodFirstDay", 0);
        // Only a positive stored value fills the field; otherwise lastPeriodDate stays at the
        // current time and the picker opens on today.
        if (lastPeriodDay1 > 0) {
            lastPeriodDate.setTimeInMillis(lastPeriodDay1);
            this.lastPeriodInput.setText(
                    MainActivity.dateFormat.format(lastPeriodDate.getTime())
            );
        }

        year = lastPeriodDate.get(Calendar.YEAR);
        month = lastPeriodDate.get(Calendar.MONTH);
        day = lastPeriodDate.get(Calendar.DAY_OF_MONTH);
    }

    final void applySelectedDate() {
        lastPeriodDate.set(Calendar.YEAR, year);
        lastPeriodDate.set(Calendar.MONTH, month);
        lastPeriodDate.set(Calendar.DAY_OF_MONTH, day);
        // The hour is pinned to 1, while minutes and seconds keep whatever lastPeriodDate already
        // held.
        lastPeriodDate.set(Calendar.HOUR_OF_DAY, 1);
    }

    final String formatLastPeriodDate() {
        return MainActivity.dateFormat.format(lastPeriodDate.getTime());
    }

    public void cancel(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fertility_settings);

        lastPeriodDate = Calendar.getInstance();

        periodLengthSpinner = findViewById(R.id.periodLength);
        lastPeriodInput = findViewById(R.id.lastPeriodFirstDay);
        // TYPE_NULL suppresses the keyboard, so no text is typed into the field.
        lastPeriodInput.setInputType(InputType.TYPE_NULL);

        for (int i = 21; i < 37; ++i) {
            periodLengthOptions.add("" + i);
        }

        // Creating adapter for spinner
        ArrayAdapter dataAdapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_spinner_item,
                this.periodLengthOptions
        );

        dataAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item
        );

        // attaching data adapter to spinner
        periodLengthSpinner.setAdapter(dataAdapter);

        // Runs after the adapter is attached, so the spinner has items to select.
        loadSettings();

        // AD
        AdView adView = this.findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        switch (id) {
            // 999 is the id passed by setlastPeriodFirstDay. The platform creates a dialog once
            // per id and reuses it, so later openings keep the date the picker last held rather
            // than reseeding from the fields.
            case 999:
                dialog =
                        new DatePickerDialog(
                                this,
                                dateSetListener,
                                year,
                                month,
                                day
                        );
                break;
            default:
                dialog = null;
        }

        return dialog;
    }

    public void save(View v) {
        // An empty field means no date was picked or loaded, so nothing is written.
        if ("".equals(lastPeriodInput.getText().toString().trim())) {
            Toast.makeText(
                    getApplicationContext(),
                    this.getResources().getString(R.string.selectDayPlease),
                    Toast.LENGTH_SHORT
            ).show();
        } else {
            SharedPreferences.Editor editor =
                    PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putLong("lastPeriodFirstDay", lastPeriodDate.getTimeInMillis());
            // The selected spinner item is the string form of the length, parsed back to an int.
            editor.putInt(
                    "periodLength",
                    Integer.valueOf(
                            (String) this.periodLengthSpinner.getItemAtPosition(
                                    this.periodLengthSpinner.getSelectedItemPosition()
                            )
                    )
            );
            // commit writes synchronously before finish, so the calendar and chart screens read
            // the new values when they resume.
            editor.commit();

            finish();
        }
    }

    public void setlastPeriodFirstDay(View v) {
        showDialog(999);
    }
}
