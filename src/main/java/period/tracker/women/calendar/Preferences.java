/*
 * Builds the settings screen from the preferences XML resource; the framework writes each changed
 * value to the app's default shared preferences, where other screens read it.
 */
package period.tracker.women.calendar;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Main settings screen; the temperature unit chosen here is read by the calendar, day and chart
 * screens.
 */
public class Preferences extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
