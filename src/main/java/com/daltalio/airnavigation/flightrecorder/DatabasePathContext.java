package com.daltalio.airnavigation.flightrecorder;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * ContextWrapper that sends SQLiteOpenHelper's database lookups to the file chosen by a registered
 * DatabaseHelper. Each override looks the helper up by name in DatabaseHelper.instances and uses
 * its getActivePath. If no helper is registered or the path is null, the empty string is used.
 * Both openOrCreateDatabase variants ignore mode, factory and error handler and open with
 * CREATE_IF_NECESSARY.
 */
public final class DatabasePathContext extends ContextWrapper {
	
	public DatabasePathContext(Context base) {
		super(base);
	}

	@Override
	public final SQLiteDatabase openOrCreateDatabase(String name, int mode,
			SQLiteDatabase.CursorFactory factory) {
		DatabaseHelper helper = (DatabaseHelper)DatabaseHelper.instances.get(name);
		String name2 = "";
		if (helper != null) {
			name2 = helper.getActivePath();
			if (name2 == null) {
				name2 = "";
			}
		}
		SQLiteDatabase openDatabase = SQLiteDatabase.openDatabase(name2,
				null, SQLiteDatabase.CREATE_IF_NECESSARY);
		return openDatabase;
	}

	/**
	 * Same path resolution as the three-argument variant, for the overload that takes an error
	 * handler.
	 */
	@TargetApi(11)
	@Override
	public final SQLiteDatabase openOrCreateDatabase(String name, int mode,
			SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
		DatabaseHelper helper = (DatabaseHelper)DatabaseHelper.instances.get(name);
		String name2 = "";
		if (helper != null) {
			name2 = helper.getActivePath();
			if (name2 == null) {
				name2 = "";
			}
		}
		SQLiteDatabase openDatabase = SQLiteDatabase.openDatabase(name2,
				null, SQLiteDatabase.CREATE_IF_NECESSARY);
		return openDatabase;
	}

	/**
	 * Lets SQLiteOpenHelper see the helper's active file rather than the default location for the
	 * name.
	 */
	@Override
	public final File getDatabasePath(String name) {
		DatabaseHelper helper = (DatabaseHelper)DatabaseHelper.instances.get(name);
		String name2 = "";
		if (helper != null) {
			name2 = helper.getActivePath();
			if (name2 == null) {
				name2 = "";
			}
		}
		File f = new File(name2);
		return f;
	}
}
