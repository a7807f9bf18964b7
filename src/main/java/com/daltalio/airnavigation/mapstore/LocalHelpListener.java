package com.daltalio.airnavigation.mapstore;

import android.content.DialogInterface;

import com.daltalio.airnavigation.settings.PdfViewer;

/**
 * Listens for click to show the local help activity to explain they must manage their subscription from the user account
 */
final class LocalHelpListener implements DialogInterface.OnClickListener {
/**
 * The StoreProduct class which holds this listener
 */
final StoreProduct owner;

/**
 * Class constructor with base class pointer
 * @param product
 */
LocalHelpListener(StoreProduct product) {
	// The owner is kept but not read by onClick.
	owner = product;
}
@Override
public final void onClick(DialogInterface dialog, int which) {
	// Opens the same fixed PDF whichever product showed the dialog.
	PdfViewer.showPdf("whatsnew_prebriefings.pdf"); // TODO it should be the readme corresponding to the app version
}
}
