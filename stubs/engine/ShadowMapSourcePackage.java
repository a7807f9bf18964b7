// Stand-in for the native engine behind MapSourcePackage (a Robolectric shadow): opening a package file and listing its entries.
package engine;

import com.daltalio.airnavigation.mapsources.MapSourcePackage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@Implements(MapSourcePackage.class)
public class ShadowMapSourcePackage {
	/** Open packages by handle: the package file. */
	private static final Map<Long, File> packages = new ConcurrentHashMap<>();
	private static final AtomicLong lastRef = new AtomicLong();

	/** A map's name in the engine's map list: its package file's name without the extension. */
	@Implementation
	protected static String getNatifName(String path) {
		if (path == null) {
			return null;
		}
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/** A handle for a readable package file, 0 when it can't be read. */
	@Implementation
	protected long getPackage(String pkg, String chartDir) {
		File file = new File(pkg);
		if (!file.isFile() || !file.canRead()) {
			return 0;
		}
		long ref = lastRef.incrementAndGet();
		packages.put(ref, file);
		return ref;
	}

	@Implementation
	protected boolean isReadyForQuery(long ref) {
		return packages.containsKey(ref);
	}

	@Implementation
	protected void closePackage(long ref) {
		packages.remove(ref);
	}

	/** The package's entries (a zip container) under the given folder, as [{"filepath": "FOLDER/..."}]; null when it can't be read. */
	@Implementation
	protected String getPathListAtPath(long ref, String folder) {
		File file = packages.get(ref);
		if (file == null) {
			return null;
		}
		JSONArray list = new JSONArray();
		try (ZipFile zip = new ZipFile(file)) {
			for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				String path = entry.getName();
				if (!entry.isDirectory() && (folder == null || path.startsWith(folder))) {
					list.put(new JSONObject().put("filepath", path));
				}
			}
		} catch (Exception e) {
			return null;
		}
		return list.toString();
	}

	/** Writes the package's entry at pathToExtract to the file at path. */
	@Implementation
	protected void extractFileTo(long ref, String pathToExtract, String path) {
		File file = packages.get(ref);
		if (file == null) {
			return;
		}
		try (ZipFile zip = new ZipFile(file)) {
			ZipEntry entry = zip.getEntry(pathToExtract);
			if (entry != null) {
				try (InputStream in = zip.getInputStream(entry)) {
					Files.copy(in, Paths.get(path), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The app chart shown over the map, null when none. */
	private static String appChart;

	@Implementation
	protected static void showAppChart(String aTitle, String aPath) {
		appChart = aPath;
	}

	@Implementation
	protected static boolean isShowingAppChart() {
		return appChart != null;
	}

	@Implementation
	protected static void clearAppChart() {
		appChart = null;
	}

	@Resetter
	public static void reset() {
		packages.clear();
		appChart = null;
	}
}
