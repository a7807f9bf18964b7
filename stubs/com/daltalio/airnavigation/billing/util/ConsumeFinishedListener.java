// Stand-in for the in-app billing client's consume callback (OnConsumeFinishedListener); the tree's listener declares no method.
package com.daltalio.airnavigation.billing.util;

public interface ConsumeFinishedListener {
}
