/*
 * Holds one product entry: the owning InstalledProductsFragment, a label, a detail text and an
 * enabled flag, all set by its constructor.
 */
package com.daltalio.airnavigation.mapstore.views;

final class ProductEntry2 {
    final InstalledProductsFragment product;
    String label;
    String detail;
    boolean enabled;

    public ProductEntry2(final InstalledProductsFragment adaptee, final String label, final String detail, final boolean enabled) {
        this.product = adaptee;
        this.label = label;
        this.detail = detail;
        this.enabled = enabled;
    }
}
