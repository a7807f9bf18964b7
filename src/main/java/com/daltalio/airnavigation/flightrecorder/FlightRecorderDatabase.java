package com.daltalio.airnavigation.flightrecorder;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Helper for the flight recorder database at schema version 2, with the size check turned off so
 * an existing file passes on existence alone.
 */
public final class FlightRecorderDatabase extends DatabaseHelper {
	
    public FlightRecorderDatabase(Context context) {
        super("FlightRecorder.db", context, 2, false);
    }

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only an upgrade to version 2 adds the bearing column; for example, going from 1 to 2
		// runs one ALTER TABLE.
		if (newVersion == 2) {
			db.execSQL("ALTER TABLE " + FlightColumn.TABLE_NAME + " ADD " + FlightColumn.BEARING +" FLOAT;");
		}
	}
}
