/*
 * Builds a tile bitmap from encoded image bytes. Each decoded image is stretched to 512 pixels
 * across, then either becomes the tile's bitmap or is painted over the existing one.
 */
package com.daltalio.airnavigation.map;

import android.graphics.AvoidXfermode;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class MapTile implements Comparable {

	private double sortKey;
	Bitmap bitmap;
	private boolean hasData;
	
	/**
	 * Sorts tiles by ascending sortKey, and equal keys compare as 0; an argument that is not a
	 * MapTile throws ClassCastException at the cast.
	 */
	@Override
	public int compareTo(Object arg) {
		double key = ((MapTile) arg).sortKey;
		return sortKey < key ? -1 : (sortKey > key ? 1 : 0);
	}
	
	public static void prepare() {
	}
	
	/**
	 * Null, empty or undecodable data leaves the current bitmap as it is, because bm stays null.
	 */
	public final void addImage(byte[] data) {
		long t1, t2;
		
		Bitmap bm = null;
		if (data != null && data.length > 0) {
			bm = BitmapFactory.decodeByteArray(data, 0, data.length);
			t1 = System.nanoTime();
			if (bm != null) {
				int w = bm.getWidth();
				int h = bm.getHeight();
				// Only the width is tested, so a 256 by 256 image is scaled by 2 on both axes,
				// while a 512 by 256 image is kept as decoded.
				if (w != 512) {
					Matrix m = new Matrix();
					m.postScale(512.0F / w, 512.0F / h);
					Bitmap scaled = Bitmap.createBitmap(bm, 0, 0, w, h, m, true);
					t2 = System.nanoTime();
					bm.recycle();
					bm = scaled;
				}
			}
		}
		if (bm != null) {
			if (bitmap == null) {
				bitmap = bm;
			}
			else {
				// A Canvas can draw only into a mutable bitmap, so an immutable first image is
				// swapped for an ARGB_8888 mutable copy and the original is recycled.
				if (!bitmap.isMutable()) {
					Bitmap old = bitmap;
					bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
					old.recycle();					
				}
				Canvas canvas = new Canvas(bitmap);
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				// With TARGET mode and zero tolerance, the new image lands only on existing pixels
				// that match the key colour 0xFFFFFF.
				paint.setXfermode(new AvoidXfermode(0xFFFFFF, 0, AvoidXfermode.Mode.TARGET));
				canvas.drawBitmap(bm, 0, 0, paint);
				paint.setXfermode(null);
				bm.recycle();
			}
		}
	}
	
	public final void setHasData(byte[] data) {
		// Records only whether data is non-null, so an empty array still counts as having data.
		hasData = data != null;
	}
}
