/*
 * Thread holding a list of items and a stop flag; requestStop sets the flag, and the run loop
 * checks it before each item and leaves once it is set.
 */
package com.daltalio.airnavigation.mapstore.downloading;

import java.util.LinkedList;

public final class DownloadListThread extends Thread {

	boolean stopRequested=false;
	LinkedList items;

	public DownloadListThread(LinkedList theItems) {
		stopRequested=false;
		this.items=theItems;
	}

	public final void requestStop() {
		this.stopRequested=true;
	}
	
	@Override
	public final void run() {
		for (Object theItem : items) {
			if (this.stopRequested) break;
		}
	}
}
