/*
 * Click handler for the restore purchases button; it calls promptLogin, whose dialog receives
 * RestorePurchasesRunnable as both of its callbacks.
 */
package com.daltalio.airnavigation.settings;

import android.view.View;

final class RestorePurchasesClickListener
  implements View.OnClickListener
{
  RestorePurchasesClickListener(InstalledProductsFragment owner)
  {
	  this.owner = owner;
  }

  public final void onClick(View view)
  {
    owner.promptLogin();
  }
  final InstalledProductsFragment owner;
}
