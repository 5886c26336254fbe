/*
 * Dialog button handler that dismisses the tips dialog it belongs to, keeping a reference to the
 * home screen.
 */
package period.tracker.women.calendar;

import android.content.DialogInterface;

class TipsDismissListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    TipsDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
