/*
 * Dialog button handler whose click simply dismisses the dialog that raised it, keeping a
 * reference to the calendar screen.
 */
package period.tracker.women.calendar;

import android.content.DialogInterface;

class CalendarDismissListener implements DialogInterface.OnClickListener {
    final CalendarActivity activity;

    CalendarDismissListener(CalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
