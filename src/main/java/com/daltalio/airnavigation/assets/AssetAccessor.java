/*
 * Walks the asset tree to build a flat list of file paths relative to a chosen asset folder, and
 * copies single assets from the xample_resources asset folder into the same-named folder under the
 * app's files directory. listAssets starts the recursion with an empty relative path, and
 * addAssets descends into every entry that itself lists children. copyAsset creates any missing
 * parent folders before streaming the bytes, so nested names work.
 */
package com.daltalio.airnavigation.assets;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the bundled resource assets and copies them to the engine's resources path,
 * getFilesDir()/xample_resources (see AirNavigationEnvironment.initPaths).
 */
public final class AssetAccessor
{
	/**
	 * Serves both as the asset folder name and as the folder name under getFilesDir, so each asset
	 * path maps one to one onto its target path.
	 */
	private static final String RESOURCES_FOLDER = "xample_resources";

	/**
	 * Every file under the asset folder, with its path relative to the folder, e.g.
	 * "whatnew.approachchart/whatsnew_prebriefings.pdf".
	 */
	public static List<String> listAssets(Context context, String folder) throws IOException
	{
		List<String> files = new ArrayList<String>();
		// An empty relative path stands for the folder root.
		addAssets(context, folder, "", files);
		return files;
	}

	private static void addAssets(Context context, String folder, String relative, List<String> files) throws IOException
	{
		// At the root the folder itself is listed, and below it "folder/relative"; without this
		// branch the root call would list "folder/" with a trailing slash.
		String[] names = context.getAssets().list(relative.length() == 0 ? folder : folder + "/" + relative);
		for (String name : names) {
			// Example: relative "a" and name "b.pdf" give "a/b.pdf".
			String path = relative.length() == 0 ? name : relative + "/" + name;
			String[] children = context.getAssets().list(folder + "/" + path);
			// an entry with children is a folder
			if (children != null && children.length > 0)
				addAssets(context, folder, path, files);
			else
				files.add(path);
		}
	}

	/**
	 * Copies the asset "xample_resources/name" to the same name under the resources path.
	 */
	public void copyAsset(Context context, String name) throws IOException
	{
		File target = new File(new File(context.getFilesDir(), RESOURCES_FOLDER), name);
		// Needed for names such as "dir/file.pdf" whose subfolder does not exist yet, because
		// FileOutputStream fails when the parent folder is missing.
		target.getParentFile().mkdirs();
		InputStream in = context.getAssets().open(RESOURCES_FOLDER + "/" + name);
		try {
			OutputStream out = new FileOutputStream(target);
			try {
				// Copies in 8 KB chunks; read returns -1 at the end of the stream, which ends the
				// loop.
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) > 0)
					out.write(buffer, 0, count);
			} finally {
				// The nested finally blocks close the output before the input, and they still
				// close the input if opening the output throws.
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
