/*
 * Reports total, free and used space in whole megabytes for the system root and the external
 * storage directory, creating a fresh StatFs for each figure. Each size is block count times block
 * size, computed in long and then divided by 1024 * 1024, which truncates. The class does not
 * extend Report.
 */
package com.daltalio.airnavigation.f;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public final class StorageInfo
{
	@Override
	public String toString()
	{		
		StringBuilder sb = new StringBuilder ();
		sb.append ("\n");
		
		// Internal Storage
		sb.append ("Internal Memory\n");

		File root = Environment.getRootDirectory();

		sb.append(String.format("Total Memory: %s\n", totalSize (root)));
		sb.append(String.format("Free Memory: %s\n", freeSize (root)));
		sb.append(String.format("Busy Memory: %s\n", busySize (root)));
		
		// External Storage
		File extRoot = Environment.getExternalStorageDirectory();
		
		// The external section is left out when no directory is returned.
		if (extRoot != null)
		{
			sb.append ("\nExternal Memory\n");

			sb.append(String.format("Total Memory: %s\n", totalSize (extRoot)));
			sb.append(String.format("Free Memory: %s\n", freeSize (extRoot)));
			sb.append(String.format("Busy Memory: %s\n", busySize (extRoot)));
		}
		
		return sb.toString();
	}

	private static String totalSize (File dir)
	{
		StatFs stat = new StatFs(dir.getAbsolutePath());
		// Casting before multiplying avoids int overflow: 2,000,000 blocks of 4096 bytes is
		// 8,192,000,000 bytes, or 7812 MB after truncation.
		long blockSizeMegaBytes = ((long) stat.getBlockCount() * (long) stat.getBlockSize()) / (1024 * 1024);

		return formatMegabytes(blockSizeMegaBytes);
	}

	private static String freeSize (File dir)
	{
		StatFs stat = new StatFs(dir.getAbsolutePath());
		long availableBlocks = ((long) stat.getAvailableBlocks() * (long) stat.getBlockSize()) / (1024 * 1024);

		return formatMegabytes(availableBlocks);
	}

	private static String busySize (File dir)
	{
		StatFs stat = new StatFs(dir.getAbsolutePath());
		
		long totalBlocks = ((long) stat.getBlockCount() * (long) stat.getBlockSize()) / (1024 * 1024);
		long availableBlocks = ((long) stat.getAvailableBlocks() * (long) stat.getBlockSize()) / (1024 * 1024);
		
		// Both operands were truncated separately, e.g. 7812 - 1000 = 6812, so the result can
		// differ by 1 MB from truncating the byte difference.
		long busyBlocks = totalBlocks - availableBlocks;

		return formatMegabytes(busyBlocks);
	}

	private static String formatMegabytes(long megaBytes)
	{
		// Plain digits with no grouping, e.g. "6812 MB".
		String formatted = Long.toString(megaBytes);

		return formatted + " MB";
	}	
}
