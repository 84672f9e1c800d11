/*
 * Keeps the raw purchase JSON and its signature beside the fields parsed from them, so the exact
 * text that was signed stays available.
 */
package com.solmelin.birds.util;

import org.json.JSONException;
import org.json.JSONObject;

/** An in-app purchase, made from the billing service's purchase data (JSON) and its signature. */
public class Purchase {
	String mSku;
	String mDeveloperPayload;
	String mToken;
	String mOriginalJson;
	String mSignature;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		// Malformed JSON throws to the caller; optString turns a missing key into an empty string,
		// so a purchase without purchaseToken still builds, with token "".
		JSONObject o = new JSONObject(mOriginalJson);
		mSku = o.optString("productId");
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.optString("purchaseToken");
		mSignature = signature;
	}

	public String getSku() { return mSku; }
	public String getDeveloperPayload() { return mDeveloperPayload; }
	public String getToken() { return mToken; }
	public String getOriginalJson() { return mOriginalJson; }
	public String getSignature() { return mSignature; }

	@Override
	public String toString() { return "PurchaseInfo:" + mOriginalJson; }
}
