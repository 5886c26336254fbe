/*
 * Fertility states of a day; UNKNOWN is used whenever no calculator exists.
 */
package period.tracker.women.calendar.fertility;

public enum FertilityStatus {
    FERTILE, NOT_FERTILE, OVULATION_DAY, PROBABLY_NOT_FERTILE, MENSTRUAL_FIRST_DAY, UNKNOWN
}
