/*
 * Date picker callback that copies the chosen year, month and day into the fertility settings
 * screen and shows the formatted result in its last-period input.
 */
package period.tracker.women.calendar;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class FertilitySettingsDateListener implements DatePickerDialog.OnDateSetListener {
    final FertilitySettings settings;

    FertilitySettingsDateListener(FertilitySettings settings) {
        this.settings = settings;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        settings.year = year;
        settings.month = month;
        settings.day = day;
        // The fields are written first so that applySelectedDate and formatLastPeriodDate both see
        // the new date.
        settings.applySelectedDate();
        settings.lastPeriodInput.setText(settings.formatLastPeriodDate());
    }
}
