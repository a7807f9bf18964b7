/*
 * Handles every click, whichever view was clicked, by passing the name user_manual.pdf to
 * PdfViewer.showPdf.
 */
package com.daltalio.airnavigation.settings;

import android.view.View;

/**
 * Opens the full user manual pdf from the bundled resources.
 */
final class FullUserManualClickListener implements View.OnClickListener {
  final QuickStartFragment owner;

  FullUserManualClickListener(final QuickStartFragment owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(final View v) {
    PdfViewer.showPdf("user_manual.pdf");
  }
}
