// Stand-in for the native engine's SQLWrapper (a Robolectric shadow): runs the callers' SQL on Android's SQLite at the path given.
package engine;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.daltalio.airnavigation.jniwrapper.SQLWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(SQLWrapper.class)
public class ShadowSQLWrapper {

	/** UserDatabase.sql's table, in the 16 columns of SqlWaypointStore's INSERT. */
	static final String CREATE_WAYPOINTS = "CREATE TABLE IF NOT EXISTS waypoints (id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "waypoint_id TEXT, waypoint_name TEXT, waypoint_type INTEGER, waypoint_longitude REAL, waypoint_latitude REAL, "
			+ "waypoint_elevation REAL, waypoint_country TEXT, data TEXT, waypoint_state TEXT, main_runway_orientation INTEGER, "
			+ "weight INTEGER, user_tag TEXT, synchronized INTEGER, custom INTEGER, geoindex INTEGER)";

	@Implementation
	protected String openDB(String dbfileToOpen) {
		new File(dbfileToOpen).getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbfileToOpen, null);
		try {
			db.execSQL(CREATE_WAYPOINTS);
		} finally {
			db.close();
		}
		return dbfileToOpen;
	}

	/** A statement that fails gives no rows. */
	@Implementation
	protected String executeSelectQuery(String dbPath, String sql) {
		try {
			return select(dbPath, sql, null).toString();
		} catch (SQLException e) {
			return "[]";
		}
	}

	/** null when the statement fails. */
	@Implementation
	protected String executeQuery(String dbPath, String sql) {
		try {
			SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
			try {
				db.execSQL(sql);
			} finally {
				db.close();
			}
			return "";
		} catch (SQLException e) {
			return null;
		}
	}

	/** Rows of a select as JSON objects keyed by column name; also used by the engine's waypoint stand-in. */
	public static JSONArray select(String dbPath, String sql, String[] args) {
		JSONArray rows = new JSONArray();
		if (dbPath == null || !new File(dbPath).exists()) {
			return rows;
		}
		SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery(sql, args)) {
			while (c.moveToNext()) {
				JSONObject row = new JSONObject();
				for (int i = 0; i < c.getColumnCount(); i++) {
					switch (c.getType(i)) {
					case Cursor.FIELD_TYPE_INTEGER:
						row.put(c.getColumnName(i), c.getLong(i));
						break;
					case Cursor.FIELD_TYPE_FLOAT:
						row.put(c.getColumnName(i), c.getDouble(i));
						break;
					case Cursor.FIELD_TYPE_NULL:
						break;
					default:
						row.put(c.getColumnName(i), c.getString(i));
					}
				}
				rows.put(row);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		} finally {
			db.close();
		}
		return rows;
	}
}
