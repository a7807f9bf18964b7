/*
 * Wraps one native map package that is opened by name; the constructor obtains a native handle,
 * and most methods pass that handle to native calls. doGetTile remembers the target MapTile so
 * that the sendArray callbacks deliver image, mask or empty results to it. getBounds and getLods
 * parse space-separated strings from the native side into fields. inBounds and getMinLod read
 * those fields, so they depend on the parsers having run first.
 */
package com.daltalio.airnavigation.mapsources;

import android.graphics.RectF;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.map.MapTile;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class MapSourcePackage {
	MapTile tile;
	private final String pkg;
	/**
	 * A value of 0 means opening failed, so the constructor throws and no instance holds a zero
	 * handle.
	 */
	private final long pkgRef;
	private int minLod;
	private int maxLod;
	private final ArrayList supportedLods = new ArrayList();
	private RectF bounds;

	public MapSourcePackage(final String aPkg) throws IllegalAccessException {
		this.pkg = aPkg;
		pkgRef = getPackage(aPkg, AirApplication.getMapStoreManager().getTmpDir().getAbsolutePath());
		if (pkgRef == 0)
			throw new IllegalAccessException("MapSourcePackage failed");
	}

	public String getName() {
		return pkg;
	}

	// Get Tile
	public long doGetTile(final MapTile target, final int lod,
			final int col, final int row, final String path) {
		// Each call replaces the shared target, so the callbacks reach the tile of the most recent
		// call. The path gets ".png" appended for the image and ".mask" for the mask.
		tile = target;
		return getTileFromPackage(pkgRef, lod, col, row, path + ".png", path
				+ ".mask");
	}

	/**
	 * The array is ignored and the tile is only prepared. Like the other two callbacks, this does
	 * nothing while no tile has been set.
	 */
	public void sendArrayResultsNull(final byte[] imageArray) {
		if (tile != null)
			tile.prepare();
	}

	public void sendArrayResults(final byte[] imageArray) {
		if (tile != null)
			tile.addImage(imageArray);
	}

	public void sendArrayMaskResults(final byte[] maskArray) {
		if (tile != null)
			tile.setHasData(maskArray);
	}

	public void closePackage() {
		this.closePackage(pkgRef);
	}

	public String getKeyForPackage() {
		return keyForPackage(pkg);
	}

	public static native void showAppChart(final String aTitle,
			final String aPath);

	public static native boolean isUsingVisualAppChart();

	public static native void clearAppChart();

	public native String keyForPackage(final String pkg);

	private native boolean isReadyForQuery(long ref);

	public native long getPackage(final String pkg, final String chartDir);

	public native void closePackage(long ref);

	public native static boolean isShowingAppChart();

	public boolean isReadyForQuery() {
		return isReadyForQuery(pkgRef);
	}

	public String getPathListAtPath() {
		return getPathListAtPath(pkgRef, null);
	}

	public String getPathListAtPath(final String path) {
		return getPathListAtPath(pkgRef, path);
	}

	private native void extractFileToWithInfo(long ref, final String pathToExtract, 
	        final String path, final long offset, final long length);
	
	private native void extractFileTo(long ref, final String pathToExtract, 
	        final String path);
	
	public void extractFileTo(final String pathToExtract, final String path) {
		extractFileTo(pkgRef, pathToExtract, path);
	}

	public native String getPathListAtPath(long pkgRef, String nppath);

	public String getBounds() {
        final String bstring = getBounds(pkgRef);
        // Expects four integers in the order bottom, left, top, right. For example, "10 20 30 40"
        // gives bottom 10, left 20, top 30 and right 40.
        final StringTokenizer stringTokenizer = new StringTokenizer(bstring, " ");
        final RectF bounds = new RectF();
        try
        {
            bounds.bottom =  Integer.parseInt( stringTokenizer.nextToken() );
            bounds.left   =  Integer.parseInt( stringTokenizer.nextToken() );
            bounds.top    =  Integer.parseInt( stringTokenizer.nextToken() );
            bounds.right  =  Integer.parseInt( stringTokenizer.nextToken() );
        	// Bounds are stored only after all four values parse. A non-integer such as "10.5"
        	// returns null and leaves the previous bounds in place, and fewer than four tokens
        	// throw NoSuchElementException, which is not caught.
        	this.bounds = bounds;
        }
        catch( final NumberFormatException e)
        {
            e.printStackTrace();
            return null;
        }
        return bstring;
	}
    
    public String getLods() {
        final String lods = getLods(pkgRef);
        final StringTokenizer stringTokenizer = new StringTokenizer(lods, " ");
        // The first two tokens seed the range, and each later token is a supported lod that can
        // widen it. For example, "3 10 5 7 12" gives minLod 3, maxLod 12 and supported levels 5, 7
        // and 12.
        minLod =  Integer.parseInt( stringTokenizer.nextToken() );
        maxLod =  Integer.parseInt( stringTokenizer.nextToken() );
        supportedLods.clear();
        while(stringTokenizer.hasMoreTokens()) {
            final int lod = Integer.parseInt(stringTokenizer.nextToken());
            minLod = Math.min(lod, minLod);
            maxLod = Math.max(lod, maxLod);
            supportedLods.add(lod);        	
        }
        return lods;
    }

	public native String getLods(long pkgRef2);

	public native String getBounds(long packageReference);

	public boolean inBounds(final double lon, final double lat) {
	    // The strict comparisons leave points on an edge outside. While bounds is null, before any
	    // successful getBounds, the result is false.
	    return bounds!=null && lon < bounds.right && lon > bounds.left
	            && lat < bounds.top && lat > bounds.bottom;
    }
	
	// Also checks whether an area of the given width overlaps the bounds.
    public boolean inBounds(final double lon, final double lat, final float lodWidth) {
        // Treats the area as lon to lon+lodWidth by lat to lat+lodWidth, with inclusive edges. For
        // example, left 20 with lon 18 and width 3 overlaps, because 21 is not below 20.
        return bounds!=null && !(lon + lodWidth < bounds.left) 
                && !(lon > bounds.right) 
                && !(lat > bounds.top) 
                && !(lat + lodWidth < bounds.bottom) ;
    }
	public static native String getNatifName(String name);

    public native String requestTile(String nativeName, int latTile, int lonTile, int lod, String folder);

    public native byte[] getTile(String nativeName, int latTile, int lonTile, int i, String folder);

    public String getRequestTile(String nativeName, int latTile, int lonTile, int lod, String folder) {
    	return requestTile(nativeName, latTile, lonTile, lod, folder);
    }

    public byte[] doGetTile(String nativeName, int latTile, int lonTile, int i, String folder) {
    	return getTile(nativeName, latTile, lonTile, i, folder);
    }

    public int getMinLod() {
    	// Returns the first supported level listed, not the smallest. For "3 10 5 7 12" that is 5,
    	// and with only two tokens it falls back to minLod, here 3.
    	return supportedLods!=null && supportedLods.size()>0 ? (Integer) supportedLods.get(0) : minLod;
    }

	public native long getTileFromPackage(long packageRef, final int i,
                                          final int latTile, final int lonTile, String path, String maskPath);
}
