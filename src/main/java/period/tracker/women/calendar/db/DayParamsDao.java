/*
 * Stores and reads one row of daily readings per calendar day in a local SQLite table named
 * dayparams, mapping rows to and from DayParameters. The constructor only builds the helper, so
 * open must run before any query or save, and close releases the connection afterwards. Reads and
 * writes both pass dates through CalendarDates.resetTime, so a day is always keyed by the same
 * time-reset millisecond value. save updates by id when the object has one and inserts otherwise.
 */
package period.tracker.women.calendar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import period.tracker.women.calendar.model.DayParameters;
import period.tracker.women.calendar.util.CalendarDates;

public class DayParamsDao {

    private static final String logTag = DayParamsDao.class.toString();

    // Database fields
    private SQLiteDatabase database;
    private DayParamsDbHelper dbHelper;
    /**
     * Columns requested by every query; readParams finds them by name, so their order here does
     * not affect the mapping.
     */
    private String[] allColumns = { 
       "_id", 
       "date",
       "temperature",
       "temperaturef",
       "icon",
       "note"
    };
    private final Context context;

    public DayParamsDao(Context context) {
        this.context = context;
        // Schema version 2; raising this number makes the helper's onUpgrade drop every stored
        // row.
        dbHelper = new DayParamsDbHelper(context, "database.db", null, 2);
    }

    public DayParamsDao open() {
        // database stays null until this runs, so every query and save depends on open having been
        // called first.
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        database.close();
    }

    /**
     * Reads the row the cursor currently points at, so the caller must have positioned it on a
     * valid row.
     */
    private DayParameters readParams(Cursor cursor) {
        DayParameters params = new DayParameters();
        params.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        params.setTimestamp(cursor.getLong(cursor.getColumnIndex("date")));
        params.setCelsius(cursor.getFloat(cursor.getColumnIndex("temperature")));
        // Each temperature setter recomputes the other unit, so the stored Fahrenheit value wins
        // here and Celsius ends up derived from it.
        params.setFahrenheit(cursor.getFloat(cursor.getColumnIndex("temperaturef")));
        params.setIcon(cursor.getInt(cursor.getColumnIndex("icon")));
        params.setNote(cursor.getString(cursor.getColumnIndex("note")));
        return params;
    }

    /**
     * Matches the stored date exactly, so the calendar must reset the time the same way save does.
     * Returns null when no row exists.
     */
    public DayParameters getParams(Calendar calendar) {
        // This changes the caller's calendar in place.
        CalendarDates.resetTime(calendar);
        String where = "date = " + calendar.getTimeInMillis();
        // The limit "1" yields at most one row even if several share the same date.
        Cursor cursor = database.query("dayparams", allColumns, where, null, null, null, null, "1");
        cursor.moveToFirst();
        DayParameters result = null;
        if (!cursor.isAfterLast()) {
            result = readParams(cursor);
        }
        cursor.close();
        return result;
    }

    public List<DayParameters> getParamsBetween(Calendar from, Calendar to) {
        // Both calendars are modified in place, so the caller's end calendar ends up one day
        // later.
        CalendarDates.resetTime(from);
        // Moves the end of the range one day forward (modifies the passed calendar)
        to.add(Calendar.DATE, 1);
        CalendarDates.resetTime(to);
        List<DayParameters> result = new ArrayList<DayParameters>();
        // The shifted end is exclusive, so the range ends with the whole of its last day.
        String where = "date >= " + from.getTimeInMillis() + " AND date < " + to.getTimeInMillis();
        Cursor cursor = database.query("dayparams", allColumns, where, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            result.add(readParams(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return result;
    }

    public long save(DayParameters params) {
        // The timestamp is copied into a fresh calendar, so params keeps its original timestamp
        // while the row stores the time-reset value that getParams looks up.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(params.getTimestamp());
        CalendarDates.resetTime(cal);

        ContentValues values = new ContentValues();
        values.put("date", cal.getTimeInMillis());
        values.put("temperature", params.getCelsius());
        values.put("temperaturef", params.getFahrenheit());
        values.put("icon", params.getIcon());
        values.put("note", params.getNote());

        long id;
        // With an id, the result is the number of rows update changed; without one, it is the new
        // row id from insert, or -1 if the insert failed.
        if (params.getId() != null) {
            Log.d(logTag, "ID found, updating " + params.getId());
            id = database.update("dayparams", values, "_id=" + params.getId(), null);
        } else {
            Log.d(logTag, "ID not found, inserting " + params.getId());
            id = database.insert("dayparams", null, values);
        }

        return id;
    }
}
