/*
 * Locates a database file in an external cache directory or in the app's internal database
 * directory, copies it from assets when neither copy passes, and points SQLiteOpenHelper at
 * whichever copy was found. The constructor wraps the context in DatabasePathContext and registers
 * the helper in the static instances map by name. That wrapper asks getActivePath for the real
 * file whenever the platform resolves or opens the database. findDatabaseVersion runs at
 * construction and on every isInstalled call, setting found and useInternal, and it checks the
 * external copy before the internal one. A copy passes when its file exists and, if checkSize is
 * set, its length and a size stored in shared preferences both match the asset size.
 */
package com.daltalio.airnavigation.flightrecorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.daltalio.airnavigation.helpers.AssetFileCopier;
import com.daltalio.airnavigation.startup.CopyWmmTask;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

@SuppressLint("SdCardPath")
public class DatabaseHelper extends SQLiteOpenHelper
{
	/**
	 * Prefix of the app's private data directory: an external cache directory under it is really
	 * on internal storage, so no separate external location is used.
	 */
	private static final String appDataPath = "/data/data/com.daltalio.airnavigation";

    /**
     * Set by findDatabaseVersion when a copy passes; useInternal only matters once found is true,
     * and a failed check leaves both flags as they were.
     */
    private boolean found = false;
    private boolean useInternal = true;

    protected String dbName = null; 
    
    /**
     * Registry of helpers keyed by database name, read by DatabasePathContext; constructing a
     * second helper with the same name replaces the first entry.
     */
    static HashMap instances = new HashMap(); 
    /**
     * When false, a copy passes on existence alone and the asset size is not compared.
     */
    protected boolean checkSize = false;
    
    private SQLiteDatabase database;

    /**
    * Keeps a reference to the passed context in order to access the application assets and resources.
    * @param dbName
    * @param context
    * @param version
    * @param checkSize
    */
    public DatabaseHelper(String dbName, Context context, int version, boolean checkSize) {
       // Path lookups go through the wrapper, but this helper is only put into instances at the
       // end of the constructor, so lookups resolve after that.
       super(new DatabasePathContext(context), dbName, null, version);
       this.checkSize = checkSize;

       // The external cache directory can be null, for example when storage is not available;
       // externalDir then stays null and only the internal path is used.
       File ext = context.getExternalCacheDir();
       if (ext != null) {
    	   ext = new File(ext, "databases");
    	   File ext2 = ext;
    	   // The airspaces database gets its own subfolder under the external databases directory.
    	   if ("airspaces.db".equals(dbName)) {
    		   ext2 = new File(ext, "airspaces");
    	   }
	       String ext2Path = ext2.getAbsolutePath();
	       // If the external cache resolves under the private data prefix, externalDir is null and
	       // the internal copy is the only candidate.
	       if (!ext2Path.startsWith(appDataPath)) {
		       externalDir = ext2Path;
		       File extDir = new File(externalDir);
		       // The folder is created up front so a later asset copy to the external path has a
		       // directory to write into.
		       extDir.mkdirs();
	       } else {
	    	   externalDir = null;
	       }
       } else {
    	   externalDir = null;
       }

       // dbName and context must be set before findDatabaseVersion, which reads them through
       // pathFor and getAssetVersion.
       this.dbName = dbName;
       this.context = context;
       findDatabaseVersion();

       instances.put(dbName, this);
    }
    
    public DatabaseHelper(String dbName, Context context) {
        this(dbName, context, 1, true);
    }

    protected final Context context;

	protected String externalDir;
    /**
     * True only when storage is mounted (read-write or read-only) and the databases folder under
     * the external cache exists or could be created.
     */
    public static boolean isExternalReady(Context context) {
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			boolean mExternalStorageAvailable = false;
	    	File ext = context.getExternalCacheDir();
	    	if (ext != null) {
	    		ext = new File(ext, "databases");
	    		if (!ext.exists()) {
	    			ext.mkdirs();
	    		}
	    		mExternalStorageAvailable = ext.exists();
	    	}
	    	return mExternalStorageAvailable;
		}
		return false;
    }

	private String getExternalPath() {
		return externalDir == null ? null : new File(externalDir, dbName).getAbsolutePath();
	}

	private String getInternalPath() {
		// Uses the unwrapped context, so this is the platform's default database location; mkdirs
		// on the parent runs on every call.
		File file = context.getDatabasePath(dbName).getParentFile();
		file.mkdirs();
		return new File(file, dbName).getAbsolutePath();
	}
	
	protected final String pathFor(boolean internal) {
		return internal ? getInternalPath() : getExternalPath();
	}

	/**
	 * Returns an empty string, not null, when no copy has passed, so callers always get a string.
	 */
	public final String getActivePath() {
		if (found) {
			return pathFor(useInternal);
		}
		return "";
	}

	/**
	 * If no copy passes, copies the assets to the internal or external path chosen by
	 * useInternalParam. Any failure deletes both copies and is rethrown as IOException.
	 * isInstalled then runs again so found and useInternal describe the new file.
	 */
	public void copyDatabase(CopyWmmTask task, boolean useInternalParam) throws IOException
    {
		// Assets are copied only when neither copy passes.
		if (!isInstalled()) {
	       String path = pathFor(useInternalParam);
	       AssetFileCopier copier = new AssetFileCopier(context, task, dbName, path);
	       try {
	    	   copier.copyAssets(context);
	       } catch (IOException e) {
	    	   removeDatabase();
	    	   e.printStackTrace();
	    	   throw new IOException("Error copying database");
	       } catch (Exception e) {
	    	   removeDatabase();
	    	   e.printStackTrace();
	    	   throw new IOException("Error copying database");
	       }
       }
		// refreshes the found location after a copy
		isInstalled();
    }

    /**
	 * @param file
	 * @param size
	 */
	private boolean isSizeMatching(File file, int size) {
		// Example with checkSize on and an asset size of 5000: a 6000-byte file with 5000 stored
		// in preferences passes, but a missing preference reads as 0 and fails.
		long filesize = file.length();
		boolean exists = file.exists();
		if (!exists) {
			return false;
		} else if (!checkSize) {
			Log.v("DBSIZE", "Not checking db size for " + file.getName());
			return true;
		} else if (filesize < size) {
			return false;
		}
		SharedPreferences prefs = context.getSharedPreferences("databases", Context.MODE_PRIVATE);
		final String key = file.getName();
		final long size2 = prefs.getLong(key, 0);
		final boolean b = size2 == size;
		return b;
	}

	private boolean isExternalCopyPresent(int size) {
		String extPath = externalDir == null ? null : pathFor(false);
		if (extPath != null) {
			File extFile = new File(extPath);
			boolean b = isSizeMatching(extFile, size);
			String o = b ? "EXT Exists " : "EXT Absent ";
			o += extFile.getName() + " => " + extPath;
			return b;
		}
		return false;
	}

	private boolean isInternalCopyPresent(int size) {
		String intPath = pathFor(true);
		File intFile = new File(intPath);
		boolean b = isSizeMatching(intFile, size);
		String o = b ? "INT Exists " : "INT Absent ";
		o += intFile.getName() + " => " + intPath;
		return b;
	}

    /**
     * Returns 0 when a copy passes and otherwise the asset size, which is why isInstalled compares
     * the result with 0.
     */
    private int findDatabaseVersion() {
    	int size;
		size = getAssetVersion();
		boolean externalCopyPresent = isExternalCopyPresent(size);
		if (externalCopyPresent) {
		    found = true;
		    useInternal = false;
			size = 0;
		} else {
			boolean internalCopyPresent = isInternalCopyPresent(size);
			if (internalCopyPresent) {
			    found = true;
			    useInternal = true;
				size = 0;
			}
		}
		return size;
	}

	protected int getAssetVersion() {
		return AssetFileCopier.getSplitAssetSize(context, dbName);
	}

    public final boolean isInstalled() {
    	return findDatabaseVersion() == 0;
    }
    
    /**
     * When the external copy passes, the internal copy is deleted. When only the internal copy
     * passes, the external one is deleted. onCleaned runs in every case.
     */
    public void prepare(Context context) {
    	int size = getAssetVersion();
    	boolean externalCopyPresent = isExternalCopyPresent(size);
		if (externalCopyPresent) {
			boolean internalCopyPresent = isInternalCopyPresent(size);
			if (internalCopyPresent) {
			   String msg = "Removing duplicate database " + dbName; 
	    	   deleteInternal();
			}
		}

		if (externalCopyPresent) {
	        deleteInternal();
		} else {
			boolean internalCopyPresent = isInternalCopyPresent(size);
			if (internalCopyPresent) {
				deleteExternal();
			}
		}
		onCleaned();
    }

    /**
     * Hook for subclasses, called once prepare has deleted any duplicate copy.
     */
    protected void onCleaned() {
		// Nothing to do	
	}

	/**
     * Deletes both the external and the internal copy of the database
     */
    public final void removeDatabase() {
	 deleteExternal();
	 deleteInternal();
    }

	private void deleteExternal() {
		String extPath = externalDir == null ? null : pathFor(false);
		if (extPath != null) {
		 	String msg = "Deleting " + extPath;
		    new File(extPath).delete();
		}
	}

	private void deleteInternal() {
		String intPath = pathFor(true);
	 	String msg = "Deleting " + intPath;
	    new File(intPath).delete();
	}

    /**
     * Creates no schema; the file's contents come from the copied asset.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

      @Override
      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

      @Override
      public synchronized void close() {
          if (database != null) {
              database.close();
          }
          super.close();
      }
}
