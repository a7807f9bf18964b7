package com.daltalio.airnavigation.jniwrapper;

import com.daltalio.airnavigation.MapBaseActivity;

/**
 * Abstract class through which the c++ side sends messages to Java.
 */
public abstract class JavaObjectDelegate {

	/**
	 * Handle of the native counterpart; 0 means it is destroyed or was never created.
	 */
	protected long peer;
	MapBaseActivity mapBaseActivity;

	public JavaObjectDelegate(MapBaseActivity mapBaseActivity){
		peer = create();
		this.mapBaseActivity = mapBaseActivity;
	}
	
	/**
	 * Synchronized and guarded by the 0 check, so the native side is released at most once.
	 */
	public synchronized void destroy(){
		if(peer != 0){
			destroy(peer);
			peer = 0;
		}
	}
	
	/**
	 * May be called from a native thread; the message is handed to the UI thread and dropped once
	 * the activity is cleared.
	 */
	public void receiveMessage(final String messageName, final String jsonParams){
		String receivedText = "Received message from c++: " + messageName;
		String messageText =  "                     data: " + jsonParams;

		if(mapBaseActivity != null)
			mapBaseActivity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					_receiveMessage(messageName, jsonParams);
				}});
	}
	
	
	/**
	 * Runs on the UI thread; subclasses override it, and by default it does nothing.
	 */
	public void _receiveMessage(String messageName, String data) {
	}
	
	private native long create();
	private native void destroy(long peer);
	/**
	 * Subscribes all that need subscribing (usually call subscribeForMessage()).
	 */
	public abstract void subscribe();
	
	/**
	 * Subscribe for message. Message will be received in receiveMessage.
	 */
	public native void subscribeForMessage(String messageName);
	
	public native void unsubscribeForMessage(String messageName);
	public native void unsubscribeForAllMessage();

	/**
	 * Lets the c++ side process the messages not treated yet.
	 */
	public native void processNotTreated();
}
