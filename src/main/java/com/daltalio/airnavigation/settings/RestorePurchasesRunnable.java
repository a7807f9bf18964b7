/*
 * Hides the fragment's restore button, then starts the static purchase restore, which returns at
 * once if a restore is already running.
 */
package com.daltalio.airnavigation.settings;

final class RestorePurchasesRunnable
  implements Runnable
{
  RestorePurchasesRunnable(InstalledProductsFragment owner) {
	  this.owner = owner;
  }

  public final void run() {
	owner.hideRestoreButton();
    InstalledProductsFragment.restorePurchases();
  }
  final InstalledProductsFragment owner;
}
