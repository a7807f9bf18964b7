package com.daltalio.airnavigation.waypoints;

import android.content.Context;

import com.daltalio.airnavigation.Device;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.zip.ZipFile;

/**
 * Leaves waypoints.db as the start-up's database step leaves it: copied out of the main expansion file
 * into the external databases folder, its size recorded. The shipped file is 159210496 bytes, which
 * DatabaseHelper checks; the small test database is padded to that size (SQLite reads only the pages
 * its header counts).
 */
final class WaypointsData {

	static final int SHIPPED_SIZE = 159210496;

	static File install() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File target = new File(new File(context.getExternalCacheDir(), "databases"), "waypoints.db");
		target.getParentFile().mkdirs();
		try (ZipFile zip = new ZipFile(Device.putExpansionFile());
				InputStream in = zip.getInputStream(zip.getEntry("waypoints.db"));
				FileOutputStream out = new FileOutputStream(target)) {
			in.transferTo(out);
		}
		try (RandomAccessFile file = new RandomAccessFile(target, "rw")) {
			file.setLength(SHIPPED_SIZE);
		}
		context.getSharedPreferences("databases", 0).edit().putLong(target.getName(), target.length()).commit();
		return target;
	}

	private WaypointsData() {
	}
}
