// Stand-in for the native engine behind SQLWrapper (a Robolectric shadow): runs the given SQL on the database file
// at dbPath with Android's SQLite and answers selects as a JSON array of row objects keyed by column name.
package engine;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.daltalio.airnavigation.jniwrapper.SQLWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SQLWrapper.class)
public class ShadowSQLWrapper {

	/** Opens or creates the user database with its waypoints table (the 16 values of SqlWaypointStore's INSERT; c9-c15 are unnamed in the tree). */
	@Implementation
	protected String openDB(String path) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS waypoints (id INTEGER PRIMARY KEY AUTOINCREMENT, waypoint_id TEXT, waypoint_name TEXT,"
					+ " waypoint_type INTEGER, waypoint_longitude REAL, waypoint_latitude REAL, waypoint_elevation REAL, waypoint_country TEXT,"
					+ " c9 TEXT, c10 TEXT, c11 INTEGER, c12 INTEGER, c13 TEXT, c14 INTEGER, c15 INTEGER, geoindex INTEGER)");
		} finally {
			db.close();
		}
		return null;
	}

	@Implementation
	protected String executeSelectQuery(String dbPath, String sql) {
		JSONArray rows = new JSONArray();
		SQLiteDatabase db;
		try {
			db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLiteException e) {
			return rows.toString(); // no such database
		}
		try (Cursor c = db.rawQuery(sql, null)) {
			while (c.moveToNext()) {
				JSONObject row = new JSONObject();
				for (int i = 0; i < c.getColumnCount(); i++) {
					switch (c.getType(i)) {
					case Cursor.FIELD_TYPE_INTEGER: row.put(c.getColumnName(i), c.getLong(i)); break;
					case Cursor.FIELD_TYPE_FLOAT: row.put(c.getColumnName(i), c.getDouble(i)); break;
					case Cursor.FIELD_TYPE_NULL: row.put(c.getColumnName(i), JSONObject.NULL); break;
					default: row.put(c.getColumnName(i), c.getString(i));
					}
				}
				rows.put(row);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		} finally {
			db.close();
		}
		return rows.toString();
	}

	@Implementation
	protected String executeQuery(String dbPath, String sql) {
		SQLiteDatabase db;
		try {
			db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLiteException e) {
			return null; // no such database
		}
		try {
			db.execSQL(sql);
		} finally {
			db.close();
		}
		return null;
	}
}
