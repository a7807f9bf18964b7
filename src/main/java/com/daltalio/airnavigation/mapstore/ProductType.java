package com.daltalio.airnavigation.mapstore;

/**
 * onResult walks the values in this order, each level producing the next.
 */
public enum ProductType { 
	/**
	 * A set of bundles to browse the collection
	 */
	CATALOG, 
	/**
	 * A set of epks that can be bought in one purchase
	 */
	BUNDLE, 
	/**
	 * An individual epk that can be downloaded/purchased
	 */
	RESOURCE }
