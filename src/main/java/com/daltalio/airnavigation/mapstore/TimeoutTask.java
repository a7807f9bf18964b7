package com.daltalio.airnavigation.mapstore;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask {
/**
 * Class constructor
 * @param timeoutThread the thread which will be aborted 
 */
TimeoutTask(StoreRequestThread timeoutThread) {
	super();
	owner = timeoutThread;
}
/**
 * The thread to stop 
 */
final StoreRequestThread owner;
@Override
public final void run() {
	// Both checks stop an abort before the request is created or after it has completed.
	if (owner.request != null && ! owner.finished) {
		owner.timedOut  = true;
		owner.request.abort();
	}
}
}
