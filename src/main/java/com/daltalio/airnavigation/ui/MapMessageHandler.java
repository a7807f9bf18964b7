/*
 * Shows the fragment's loading indicator for message code 0 and hides it for 1; other codes are
 * ignored.
 */
package com.daltalio.airnavigation.ui;

import android.os.Handler;
import android.os.Message;

final class MapMessageHandler extends Handler
{
	final MapFragment outer;

	MapMessageHandler(MapFragment mapFragment) {
		outer = mapFragment;
	}

  public final void handleMessage(Message message)
  {
    if (message.what==0)
      outer.setLoadingVisible(true);
    if (message.what==1)
    	outer.setLoadingVisible(false);
  }
}
