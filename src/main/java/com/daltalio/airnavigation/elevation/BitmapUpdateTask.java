/*
 * Swaps a newly rendered bitmap into the Elevation's shared currentBitmap and shows it on the
 * target view, or discards it when no view is attached; Elevation posts it to the view, so it runs
 * on that view's thread.
 */
package com.daltalio.airnavigation.elevation;

import android.graphics.Bitmap;

final class BitmapUpdateTask implements Runnable {

	final Elevation elevation;
	private final Bitmap bitmap;
	
	BitmapUpdateTask(Elevation elevation, Bitmap bitmap) {

		this.elevation = elevation;
		this.bitmap = bitmap;
		
	}

	public final void run() {
		
		// Locking the Elevation keeps setTarget and destroy, both synchronized on it, from
		// changing targetImage mid-swap.
		synchronized(elevation) {

			Bitmap oldBitmap = elevation.currentBitmap;
	        elevation.currentBitmap = bitmap;
	        if (elevation.targetImage != null) {
	            if (elevation.currentBitmap != null) {
		    		elevation.targetImage.setImageBitmap(elevation.currentBitmap);
		    		elevation.targetImage.requestLayout();
	            } else {
	            	elevation.targetImage.setImageDrawable(null);
	            }
	            
	        } else {
	        	if (elevation.currentBitmap != null) {
	               	elevation.currentBitmap.recycle();
	        	}
	            elevation.currentBitmap = null;
	        }
	        // The old bitmap is recycled only after the view has been handed the new one.
	        if (oldBitmap != null)
	        	oldBitmap.recycle();
		}
		
	}
	
	
}
