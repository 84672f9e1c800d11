/*
 * Gates every billing call on a setup flag and pairs each request with a listener callback.
 * startSetup binds the service and sets mSetupDone only when isBillingSupported answers OK.
 * launchPurchaseFlow and every BillingTask check that flag first and otherwise report notSetUp's
 * code 3. A purchase spans two calls: launchPurchaseFlow stores the request code and listener, and
 * the host activity must then pass its results to handleActivityResult, which takes that listener
 * once. Inventory items and purchase-screen answers both pass verifyPurchase before a Purchase is
 * built, and dispose clears the flag, the service and any pending listener.
 */
package com.solmelin.birds.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Talks to Google Play's in-app billing service (version 3): binds it, queries the owned in-app
 * items, starts the purchase screen and consumes purchases. Purchase data is accepted only when
 * its signature verifies with the app's public key. Every result reaches its listener on the
 * main thread.
 */
public class IabHelper {
	// Billing service response codes
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	// This helper's own error codes
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	/**
	 * Used for a null result Intent from the purchase screen, for purchase JSON there that fails
	 * to parse, and for any JSONException thrown inside a BillingTask.
	 */
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	/**
	 * Reported when the purchase screen answers OK but its data or signature is missing or does
	 * not verify.
	 */
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	/**
	 * Also the code for a RemoteException from getBuyIntent, since launchPurchaseFlow catches both
	 * exceptions together; IABHELPER_REMOTE_EXCEPTION comes only from setup and BillingTask.
	 */
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;

	/**
	 * Every service call passes this type, so only in-app items are ever queried, bought or
	 * consumed.
	 */
	public static final String ITEM_TYPE_INAPP = "inapp";

	// Keys of the service's bundles and of the purchase screen's answer
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

	static final String TAG = "IabHelper";

	boolean mDebugLog = false;
	/**
	 * True only after onServiceConnected got OK from isBillingSupported; dispose sets it back to
	 * false.
	 */
	boolean mSetupDone = false;
	/**
	 * The application context, so the binding outlives any one activity and bindService and
	 * unbindService act on the same context.
	 */
	Context mContext;
	IInAppBillingService mService;
	/**
	 * Kept so dispose unbinds the same connection; it stays null when startSetup finds no service,
	 * which makes dispose skip the unbind.
	 */
	ServiceConnection mServiceConn;
	String mSignatureBase64;

	int mRequestCode;
	/**
	 * Non-null only while a purchase screen is pending, so it doubles as the pending flag that
	 * handleActivityResult checks along with mRequestCode.
	 */
	OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		/**
		 * Takes the purchase first and the result second, the reverse of the other listeners.
		 */
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * The key is stored undecoded, so a malformed key only shows later, when every verifyPurchase
	 * call returns false.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/** Binds the billing service; the listener learns whether billing v3 is supported. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// With no matching service the listener is called at once, before any binding, and
		// mServiceConn stays null.
		if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
			return;
		}
		mServiceConn = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				int response;
				try {
					// Any answer other than OK, such as 3, leaves mSetupDone false while the
					// listener still receives that code.
					response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
				listener.onIabSetupFinished(new IabResult(response,
						mSetupDone ? "Setup successful." : "Error checking for billing v3 support."));
			}
		};
		mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	/** Lists the owned in-app items whose signatures verify. */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		// Created outside the task so onPostExecute hands over the same object; on a failed query
		// the listener gets it empty or partly filled, never null.
		final Inventory inv = new Inventory();
		new BillingTask() {
			IabResult call() throws RemoteException, JSONException {
				Bundle owned = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
				int response = owned.getInt(RESPONSE_CODE);
				if (response != BILLING_RESPONSE_RESULT_OK) {
					return new IabResult(response, "Error refreshing inventory (querying owned items).");
				}
				// The two lists are parallel: the signature at index i belongs to the purchase
				// data at index i.
				ArrayList<String> purchaseDataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
				ArrayList<String> signatureList = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
				for (int i = 0; i < purchaseDataList.size(); i++) {
					// A bad signature drops only that item: with two owned items of which one
					// fails, the inventory holds one and the result is still OK.
					if (verifyPurchase(purchaseDataList.get(i), signatureList.get(i))) {
						// A JSONException here ends the task with IABHELPER_BAD_RESPONSE, and inv
						// keeps the items already added.
						inv.addPurchase(new Purchase(purchaseDataList.get(i), signatureList.get(i)));
					} else {
						Log.w(TAG, "Purchase signature verification FAILED. Not adding item.");
					}
				}
				return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
			}

			protected void onPostExecute(IabResult result) {
				listener.onQueryInventoryFinished(result, inv);
			}
		}.execute();
	}

	/** Starts the purchase screen for sku; its answer comes back through handleActivityResult. */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		// Checked before mService is touched, since it is null until setup connects; this failure
		// reaches the listener synchronously.
		if (!mSetupDone) {
			listener.onIabPurchaseFinished(notSetUp(), null);
			return;
		}
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = buyIntentBundle.getInt(RESPONSE_CODE);
			// No state is stored on this path, so a later result with this request code is not
			// claimed by handleActivityResult.
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item " + sku), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
			logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
			// Stored just before the screen starts so handleActivityResult can match its answer; a
			// second launch before that answer replaces both.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (SendIntentException | RemoteException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED,
					"Failed to start the purchase screen: " + e), null);
		}
	}

	/** Returns false for a result that is not the purchase screen's answer. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning false leaves the result to the caller's other handlers, as with any request
		// code other than mRequestCode.
		if (mPurchaseListener == null || requestCode != mRequestCode) return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before any callback, so one launch gets at most one answer and a repeated result
		// returns false.
		mPurchaseListener = null;

		// A missing RESPONSE_CODE extra defaults to OK, while null data gives
		// IABHELPER_BAD_RESPONSE.
		int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		// resultCode RESULT_CANCELED with response 0 is reported as 1, user cancelled; resultCode
		// OK with response 7 is reported as 7; null data keeps -1002.
		if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
			logDebug("Purchase failed. Result code: " + resultCode + ", response: " + response);
			listener.onIabPurchaseFinished(new IabResult(response == BILLING_RESPONSE_RESULT_OK
					? BILLING_RESPONSE_RESULT_USER_CANCELED : response, "Purchase cancelled or failed."), null);
			return true;
		}
		// data is non-null from here, since null data already failed above.
		String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
		if (purchaseData == null || dataSignature == null || !verifyPurchase(purchaseData, dataSignature)) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
					"Signature verification failed for purchase data " + purchaseData), null);
			return true;
		}
		try {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
					new Purchase(purchaseData, dataSignature));
		} catch (JSONException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
		}
		return true;
	}

	/** Asks the service to consume the purchase's token. */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		new BillingTask() {
			IabResult call() throws RemoteException {
				// The token comes from purchaseToken in the purchase JSON and is an empty string
				// when that key was absent.
				int response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
				return new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK
						? "Successful consume of sku " : "Error consuming sku ") + purchase.getSku());
			}

			protected void onPostExecute(IabResult result) {
				listener.onConsumeFinished(purchase, result);
			}
		}.execute();
	}

	/** Unbinds the service; every later call fails as not set up. */
	public void dispose() {
		// Cleared first, so any BillingTask that runs later fails as not set up instead of
		// reaching a null mService.
		mSetupDone = false;
		// Skipped when setup never bound; a second dispose also skips it, as the connection is
		// nulled below.
		if (mServiceConn != null) mContext.unbindService(mServiceConn);
		mServiceConn = null;
		mService = null;
		// Drops a pending purchase, so a late answer from the screen makes handleActivityResult
		// return false.
		mPurchaseListener = null;
	}

	/** A call to the service off the main thread, failing at once where setup has not succeeded. */
	abstract class BillingTask extends AsyncTask<Void, Void, IabResult> {
		abstract IabResult call() throws RemoteException, JSONException;

		protected IabResult doInBackground(Void... params) {
			if (!mSetupDone) return notSetUp();
			try {
				return call();
			} catch (RemoteException e) {
				return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception: " + e);
			} catch (JSONException e) {
				return new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data: " + e);
			}
		}
	}

	/**
	 * Shares code 3 with a device that lacks the service, so listeners cannot tell the two apart
	 * by code.
	 */
	IabResult notSetUp() {
		return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "In-app billing is not set up.");
	}

	/** True only when signature is the app key's SHA1withRSA signature of signedData. */
	boolean verifyPurchase(String signedData, String signature) {
		// The key is decoded on every call; any failure in decoding, key parsing or verifying
		// counts as unverified rather than throwing.
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// Verifies over the JSON text as received; getBytes uses the default charset, UTF-8 on
			// Android.
			sig.update(signedData.getBytes());
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			Log.e(TAG, "Signature verification failed: " + e);
			return false;
		}
	}

	void logDebug(String msg) {
		if (mDebugLog) Log.d(TAG, msg);
	}
}
