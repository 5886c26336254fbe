/*
 * Holds a label that the shown code only reads.
 */
package period.tracker.women.calendar.model;

public class DayTag {
    private String label;

    public String getLabel() {
        return label;
    }
}
