/*
 * Polls the fragment once a second: it runs refreshProducts, then reposts refreshRunnable while
 * the fragment's handler is set; onPause clears the handler, which ends the loop.
 */
package com.daltalio.airnavigation.settings;

final class ProductsRefreshRunnable
  implements Runnable
{
  ProductsRefreshRunnable(InstalledProductsFragment fragment) {
    this.owner = fragment;
  }
  public final void run() {
    this.owner.refreshProducts();
    if (this.owner.handler != null) this.owner.handler.postDelayed(this.owner.refreshRunnable, 1000L);
  }
  
  final InstalledProductsFragment owner;
}
