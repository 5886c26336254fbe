/*
 * Launches MainActivity with the intent the package manager gives for the app's launcher entry. It
 * then prints the title, today's date and the fertility status line, so the home screen's first
 * state can be read without a device. Nothing is asserted.
 */
package period.tracker.women.calendar;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its launcher would, under Robolectric as the host, and prints what the home
 * screen shows. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() runs create, start and resume, so the texts are filled in before they are
        // printed.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        for (int id : new int[] {R.id.appTitle, R.id.fertilityIndicatorDate, R.id.fertilityIndicatorDescription}) {
            System.out.println(((TextView) home.findViewById(id)).getText());
        }
    }
}
