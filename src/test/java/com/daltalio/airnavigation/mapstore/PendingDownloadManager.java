package com.daltalio.airnavigation.mapstore;

import android.app.DownloadManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

/** Robolectric's download manager, with an enqueued request pending as on a device (Robolectric leaves its status 0). */
@Implements(DownloadManager.class)
public class PendingDownloadManager extends ShadowDownloadManager {
	@Implementation
	@Override
	protected long enqueue(DownloadManager.Request request) {
		long id = super.enqueue(request);
		((ShadowRequest) Shadow.extract(request)).setStatus(DownloadManager.STATUS_PENDING);
		return id;
	}
}
