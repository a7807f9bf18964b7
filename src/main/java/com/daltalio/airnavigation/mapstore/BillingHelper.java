package com.daltalio.airnavigation.mapstore;

import android.app.Activity;
import android.util.Log;

import com.daltalio.airnavigation.billing.util.BillingConnection;
import com.daltalio.airnavigation.billing.util.ConsumeFinishedListener;
import com.daltalio.airnavigation.billing.util.InventoryQueryListener;
import com.daltalio.airnavigation.billing.util.PurchaseFinishedListener;

/**
 * Holds a pointer to the billingHelper presently in use by a purchase view
 */
public final class BillingHelper { // TODO transformer en BillingHelper4
/**
 * Whether the in-app billing is enabled
 */
private final boolean enabled = true; // TODO delete
/**
 * Set to true when the in-app billing has been initialized
 */
private boolean setupDone = false;// TODO delete

/**
 * Used for debugging
 */
private final String logTag = "MapStoreBilling"; // TODO delete

/**
 * The helper for the in-app billing
 */
BillingConnection helper;

/**
 * Used to know when the inventory has been loaded
 */
boolean inventoryLoaded = false; // TODO delete

/**
 * Whether the setup failed
 */
boolean setupFailed = false;// TODO delete

/**
 * Listener for when the inventory has been retrieved
 */
InventoryQueryListener inventoryListener = new InventoryListener(this);// TODO delete

/**
 * Listener for when a product has been purchased
 */
PurchaseFinishedListener purchaseListener = new PurchaseListener(this);// TODO delete

/**
 * Listener for when the purchase has been consumed
 */
ConsumeFinishedListener consumeListener = new ConsumeListener(this);// TODO delete // TODO private 

/**
 * Returns a reversed copy of the given string
 * @param str the string to reverse
 * @return the reversed string
 */
private static String reverse2(String str){
    // Used to restore pieces of the public key stored backwards.
    StringBuffer input = new StringBuffer(str);
    return input.reverse().toString();
}


/**
 * Returns a copy of the string with each character shifted up 1
 * @param str the string to shift
 * @return the shifted string
 */
private static String shiftUp(String str){
    StringBuffer input = new StringBuffer(str);
    for (int i = 0; i < input.length(); i ++)
    	input.setCharAt(i, (char)(input.charAt(i) + 1));
    return input.toString();
}

/**
 * Returns a copy of the string with each character shifted down 1
 * @param str the string to shift
 * @return the shifted string
 */
private static String shiftDown(String str){
    StringBuffer input = new StringBuffer(str);
    for (int i = 0; i < input.length(); i ++)
    	input.setCharAt(i, (char)(input.charAt(i) - 1));
    return input.toString();
}
/**
 * Sets up the in-app billing. The setup is asynchronous and a SetupListener
 * will be called once it completes.
 * @param parent The activity which will use the billingHelper
 */
public BillingHelper(Activity parent) {
	Log.d(logTag, "Creating IAB helper.");

	// The public key is assembled at runtime from obfuscated pieces
	String base64EncodedPublicKey =  
			reverse2("vbkGgq5YH2R34o5HB0jRrKUlC6AlAEQACKgCBIIMA8QACOAAFEQAB0w9GikhqkgBNAjIBIIM") + "/"
			+ shiftUp("Ivs`vJ@MGdl6DX2eS4WmF4A6jEKmwti5a1AO@SG0toUCutDqdM7W0RfeF8CkQ1y") + "/"
			+ reverse2("3DepfHo9u7Oe1Vzw6CYZML6DH5h+jhCiQ8KgnOcf2eVo88UDkDiLj4IBtO7WQBlvJKx+JJ1XDtaL1lHxzEakEVqD1VpUzEcMipIa3oKUGQ1Z+qt6C4deFK2C") + "/"
			+ shiftDown("WLix[DWM9nNB1JuP9HRsMjLnul:02pdqsv1iQuCZzhxTXlHTqIK22klcfI8UkcOOU,ZSmTM4M{QuE[wymwu{LmlFbj2:D0U[1hJPLWkx9TMJ0XuBqedowHfgyFybxkFxJEBRBC");

			// The four decoded pieces are joined with "/" between them; changing any piece or its
			// transform invalidates the key passed to BillingConnection.
			helper = new BillingConnection(parent, base64EncodedPublicKey);

	// enable debug logging
	helper.enableLogging();

	// Start setup. This is asynchronous and the specified listener
	// will be called once setup completes.
	Log.d(logTag, "Starting setup.");
	
	// helper is assigned before setup starts, so SetupListener can see it when setup completes.
	helper.startSetup(new SetupListener(this));
	
	
}





/**
 * Queries the inventory asynchronously, if the billing helper exists.
 * @param answerWith the listener where to send the result
 */
public void queryInventory(InventoryQueryListener answerWith) {
	// These null checks let the methods be called even if construction did not finish.
	if (helper != null)
		helper.queryInventoryAsync(answerWith);
}
/**
 * Must be called to free the billingHelper object
 */
public void dispose() {
	if (helper != null)
		helper.dispose();

}
}
