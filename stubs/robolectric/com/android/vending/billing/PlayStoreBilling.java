/*
 * Held items live in ownedByToken, in pay() order, until consumed.
 */
package com.android.vending.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Base64;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-in for the Play Store's in-app billing service, which is not rebuilt here: an in-process
 * service installed on the Robolectric device. It answers unpaid: billing is supported, nothing
 * is owned and its purchase screen answers that the user cancelled. Only a test's own call to
 * pay() makes it hold a paid item, and the purchase data of that item carries a signature that
 * does not verify against the app's key.
 */
public class PlayStoreBilling extends IInAppBillingService.Stub {
	private final Application application;
	private final Map<String, String> ownedByToken = new LinkedHashMap<String, String>();

	private PlayStoreBilling(Application application) {
		this.application = application;
	}

	/** Puts the service on the device, where the app's bindService finds it. */
	public static PlayStoreBilling install(Application application) {
		ComponentName component = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
		shadowOf(application.getPackageManager()).addServiceIfNotPresent(component);
		shadowOf(application.getPackageManager()).addIntentFilterForService(component,
				new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
		PlayStoreBilling store = new PlayStoreBilling(application);
		shadowOf(application).setComponentNameAndServiceForBindService(component, store);
		return store;
	}

	/** A test's own call: the store holds a paid sku and returns its purchase data. */
	public String pay(String sku, String developerPayload) throws JSONException {
		String token = UUID.randomUUID().toString();
		// Unlike real purchase data, it has no order id, package name, purchase time or state.
		String data = new JSONObject().put("productId", sku).put("developerPayload", developerPayload)
				.put("purchaseToken", token).toString();
		ownedByToken.put(token, data);
		return data;
	}

	/** Not the app key's signature: the data itself, in base64. */
	private static String signatureOf(String purchaseData) {
		return Base64.encodeToString(purchaseData.getBytes(), Base64.NO_WRAP);
	}

	public int isBillingSupported(int apiVersion, String packageName, String type) {
		// Subscriptions are reported unsupported here, unlike the Play Store.
		return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
	}

	/**
	 * type and continuationToken are ignored: every held item comes back at once, with no item
	 * list or continuation token.
	 */
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> data = new ArrayList<String>(ownedByToken.values());
		ArrayList<String> signatures = new ArrayList<String>();
		for (String d : data) signatures.add(signatureOf(d));
		Bundle owned = new Bundle();
		owned.putInt("RESPONSE_CODE", 0);
		owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		owned.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return owned;
	}

	/**
	 * Answers success even for a sku already held, where the Play Store reports it already owned.
	 */
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(application, 0, screen, PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return ownedByToken.remove(purchaseToken) != null ? 0 : 8;
	}

	/** The purchase screen that the activity started answers it: paid if the store holds the sku, else cancelled. */
	public void answerPurchaseScreen(Activity activity) throws JSONException {
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		String sku = started.intent.getStringExtra("sku");
		for (String data : ownedByToken.values()) {
			if (new JSONObject(data).getString("productId").equals(sku)) {
				shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
						.putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", signatureOf(data)));
				return;
			}
		}
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
	}
}
