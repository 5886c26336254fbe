/*
 * Home screen that shows today's fertility status and opens the calendar, chart, settings and
 * cycle-settings screens. Each time it resumes, it reads the saved first day of the last period
 * and the cycle length from the default shared preferences. When a first day is stored it builds a
 * FertilityCalculator, then maps today's status to a label and an icon. The calendar and chart
 * open only when both preference keys exist; otherwise a warning dialog is shown. Banner and
 * interstitial ads are requested in onCreate, and the interstitial is shown, if loaded, before the
 * calendar opens.
 */
package period.tracker.women.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import period.tracker.women.calendar.fertility.FertilityCalculator;
import period.tracker.women.calendar.fertility.FertilityStatus;
import period.tracker.women.calendar.model.DayTag;

public class MainActivity extends Activity {

    /**
     * Pattern yyyy-MM-dd gives a four-digit year, a two-digit month and a two-digit day joined by
     * hyphens; it is used to label the displayed date.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private static final String classTag = MainActivity.class.toString();

    /**
     * Stays null until loadCycle finds a stored first day; while null, updateStatus shows the
     * unknown status.
     */
    private FertilityCalculator calculator;

    private TextView statusView;
    private ImageView statusIcon;
    private TextView dateView;
    private TextView tipsView;

    private DayTag tips;
    private AlertDialog.Builder noSettingsDialog;
    private InterstitialAd interstitialAd;


    /**
     * Writes the date label, then picks one text and one drawable per status; any status not
     * listed, including UNKNOWN, falls to the default branch.
     */
    private void updateStatus(Calendar date) {
        dateView.setText(dateFormat.format(date.getTime()));

        FertilityStatus status = FertilityStatus.UNKNOWN;
        if (calculator != null) {
            status = calculator.statusOf(date);
        }

        switch(status) {
            case FERTILE:
                statusView.setText(getResources().getString(R.string.statusFertile));
                statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.fertile));
                break;
            // A period's first day uses the same text and icon as the probably-not-fertile days.
            case PROBABLY_NOT_FERTILE:
            case MENSTRUAL_FIRST_DAY:
                statusView.setText(getResources().getString(R.string.statusProbablyNotFertile));
                statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.probably_not_fertile));
                break;
            // Ovulation has its own text but reuses the fertile icon.
            case OVULATION_DAY:
                statusView.setText(getResources().getString(R.string.statusOvulation));
                statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.fertile));
                break;
            case NOT_FERTILE:
                statusView.setText(getResources().getString(R.string.statusNotFertile));
                statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.not_fertile));
                break;
            default:
                statusView.setText(getResources().getString(R.string.statusUnknown));
                statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.fertility_unknown));
        }
    }

    /**
     * A stored value of 0, or a missing key, counts as no settings, and no calculator is built.
     */
    private void loadCycle() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        long lastPeriodFirstDay = preferences.getLong("lastPeriodFirstDay", 0);
        if (lastPeriodFirstDay != 0) {
            // The value stored under periodLength is passed as the cycle length; 28 is used when
            // that key is absent.
            int cycleLength = preferences.getInt("periodLength", 28);
            Date periodStart = new Date(lastPeriodFirstDay);
            calculator = new FertilityCalculator(cycleLength, periodStart);
        }
    }

    /**
     * Builds the title from two string resources, each wrapped in a font tag whose color attribute
     * is the resource color's integer value.
     */
    private void updateAppTitle() {
        TextView appTitle = findViewById(R.id.appTitle);
        appTitle.setText(Html.fromHtml(
                "<font color=\"" + getResources().getColor(R.color.appNameElement1) + "\">" + getResources().getString(R.string.appNameElement1) + "</font>" +
                        "<font color=\"" + getResources().getColor(R.color.appNameElement2) + "\">" + getResources().getString(R.string.appNameElement2) + "</font>"));
    }

    /**
     * Unlike loadCycle, this requires both keys to exist, whatever their values.
     */
    private boolean hasCycleSettings() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        return preferences.contains("lastPeriodFirstDay") && preferences.contains("periodLength");
    }

    /**
     * Does nothing while the interstitial is still loading or failed to load.
     */
    public void showInterstitialAd(){
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Views are bound here so they exist before onResume calls updateStatus.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        dateView = findViewById(R.id.fertilityIndicatorDate);
        statusView = findViewById(R.id.fertilityIndicatorDescription);
        statusIcon = findViewById(R.id.fertilityIndicatorIcon);
        tipsView = findViewById(R.id.tipsPanel);

        // The builder is kept and reused for each warning; the null listener on the neutral button
        // only closes the dialog.
        noSettingsDialog = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.noSettingsWarningHeader))
                .setMessage(getResources().getString(R.string.noSettingsWarningBody))
                .setNeutralButton(getResources().getString(R.string.Close), null);

        updateAppTitle();

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // The same request object serves both the banner and the interstitial; the interstitial is
        // loaded once per activity creation.
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Reloading on every resume picks up changes made in the settings screens before today's
     * status is redrawn.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadCycle();
        updateStatus(Calendar.getInstance());
    }

    /**
     * Guarded by hasCycleSettings; the interstitial is shown before the calendar screen starts.
     */
    public void openCalendar(View view) {
        if (!hasCycleSettings()) {
            noSettingsDialog.show();
            return;
        }

        showInterstitialAd();
        Intent intent = new Intent(getBaseContext(), CalendarActivity.class);
        startActivity(intent);
    }

    /**
     * Same guard as openCalendar, but no interstitial is shown.
     */
    public void openChart(View view) {
        if (!hasCycleSettings()) {
            noSettingsDialog.show();
            return;
        }

        Intent intent = new Intent(getBaseContext(), ChartActivity.class);
        startActivity(intent);
    }

    public void openMainSettings(View view) {
        Intent intent = new Intent(getBaseContext(), Preferences.class);
        startActivity(intent);
    }

    public void openPeriodSettings(View view) {
        Intent intent = new Intent(this, FertilitySettings.class);
        startActivity(intent);
    }

    /**
     * Shows nothing when there is no tip or its label is empty.
     */
    public void openTipsPopup(View view) {
        if (tips == null || "".equals(tips.getLabel())) {
            return;
        }

        AlertDialog.Builder tipsDialog = new AlertDialog.Builder(this);
        tipsDialog.setMessage(tips.getLabel());
        tipsDialog.setPositiveButton(" OK ", new TipsDismissListener(this));

        tipsDialog.show();
    }
}
