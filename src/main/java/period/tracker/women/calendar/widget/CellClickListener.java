/*
 * Callback invoked with the week row whose cell was clicked or activated.
 */
package period.tracker.women.calendar.widget;

public interface CellClickListener {
    void onCellClick(CalendarGridView grid);
}
