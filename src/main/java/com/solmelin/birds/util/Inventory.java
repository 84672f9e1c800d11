/*
 * Keys purchases by SKU: a second purchase of the same SKU replaces the first, and an unknown SKU
 * gives null.
 */
package com.solmelin.birds.util;

import java.util.HashMap;
import java.util.Map;

/** The in-app items that the billing service reports owned, by SKU. */
public class Inventory {
	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	public void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}
}
