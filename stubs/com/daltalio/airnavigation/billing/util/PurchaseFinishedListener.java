// Stand-in for the in-app billing client's purchase callback (OnIabPurchaseFinishedListener); the tree's listener declares no method.
package com.daltalio.airnavigation.billing.util;

public interface PurchaseFinishedListener {
}
