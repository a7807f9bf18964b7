// Stand-in for the APK expansion zip library's ZipResourceFile, handing on to java.util.zip.
package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {
	private final ZipFile zipFile;

	public ZipResourceFile(String zipFileName) throws IOException {
		zipFile = new ZipFile(zipFileName);
	}

	/** All entries of the zip (getAllEntries). */
	public ZipEntry[] a() {
		// The library's getAllEntries gives its own ZipEntryRO objects instead.
		List<? extends ZipEntry> entries = Collections.list(zipFile.entries());
		return entries.toArray(new ZipEntry[entries.size()]);
	}

	/** The stream of the entry at assetPath, or null when the zip has no such entry. */
	public InputStream getInputStream(String assetPath) throws IOException {
		ZipEntry entry = zipFile.getEntry(assetPath);
		return entry == null ? null : zipFile.getInputStream(entry);
	}
}
