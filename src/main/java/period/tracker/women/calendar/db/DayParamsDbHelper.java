/*
 * Creates and versions the SQLite file behind DayParamsDao. onCreate builds the dayparams table
 * with an autoincrement key and non-null readings and note. An upgrade discards all rows.
 */
package period.tracker.women.calendar.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class DayParamsDbHelper extends SQLiteOpenHelper {

    public DayParamsDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table dayparams (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "date TEXT NOT NULL, "
            + "temperature REAL NOT NULL, "
            + "temperaturef REAL NOT NULL, "
            + "icon INTEGER DEFAULT 0 NOT NULL, "
            + "note TEXT NOT NULL"
            + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping and recreating the table loses every stored row, so any version increase resets
        // the data.
        db.execSQL("DROP TABLE IF EXISTS dayparams");
        onCreate(db);
        Log.w("ListView DatabaseAdapter", "Aktualizacja bazy z wersji " + oldVersion + " do " + newVersion
            + ". Wszystkie dane zostan\u0105 utracone.");
    }
 
}
