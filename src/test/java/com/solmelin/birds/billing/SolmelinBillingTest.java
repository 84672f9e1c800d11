/*
 * Drives the billing path through the game activity under Robolectric. Each test launches the
 * activity, sends Unity's JSON commands and asserts on logged lines: TENBIRDS for the billing
 * code's own messages and UnityPlayer.TAG for calls back into Unity. Tests that need a store call
 * PlayStoreBilling.install before startGame. Two tests call SolmelinBilling's stored listeners
 * directly, skipping the purchase screen and verification.
 */
package com.solmelin.birds.billing;

import static com.solmelin.birds4kakao.GameStart.installPlayServices;
import static com.solmelin.birds4kakao.GameStart.launch;
import static com.solmelin.birds4kakao.GameStart.logs;
import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.PlayStoreBilling;
import com.solmelin.birds.util.IabResult;
import com.solmelin.birds.util.Inventory;
import com.solmelin.birds.util.Purchase;
import com.solmelin.birds4kakao.UnityPlayerNativeActivity;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SolmelinBillingTest {
	/**
	 * Tests append a number, so STARS + "10" names com.solmelin.birds4kakao.stars010.
	 */
	static final String STARS = "com.solmelin.birds4kakao.stars0";

	PlayStoreBilling store;
	ActivityController<UnityPlayerNativeActivity> controller;
	UnityPlayerNativeActivity activity;

	@Before
	public void setUp() {
		installPlayServices();
	}

	void startGame() {
		controller = launch(new Intent(Intent.ACTION_MAIN));
		activity = controller.get();
		send("{\"m_strType\":\"Init\"}");
	}

	void send(String command) {
		activity.OnUnityExternalInterface(command);
		// Runs what the command posted to the main looper, such as a task's onPostExecute, before
		// send returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void purchase(String sku, String payload) {
		// sku and payload are pasted into the JSON unescaped, so they must hold no quote or
		// backslash.
		send("{\"m_strType\":\"Purchase\",\"m_strSKU\":\"" + sku + "\",\"m_strPayload\":\"" + payload + "\"}");
	}

	static List<String> billingMessages() {
		// Keeps the billing results sent to Unity, the _ExternalBillingComplete and
		// _ExternalBillingFail calls, oldest first.
		return logs(UnityPlayer.TAG).stream().filter(m -> m.contains("_ExternalBilling")).collect(toList());
	}

	static String base64(String text) {
		return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
	}

	@Test
	public void initSetsUpBillingAndLeavesUnverifiedItemsOutOfTheInventory() throws Exception {
		store = PlayStoreBilling.install(RuntimeEnvironment.getApplication());
		store.pay(STARS + "10", "paid");
		startGame();

		List<String> log = logs("TENBIRDS");
		assertTrue(log.contains("Setup successful. Querying inventory."));
		assertTrue(log.contains("Query inventory was successful."));
		// The paid STARS+10 logs NONE just like the unpaid STARS+60, and nothing reaches Unity, so
		// the owned item never entered the inventory.
		assertTrue(log.contains(STARS + "10 : NONE"));
		assertTrue(log.contains(STARS + "60 : NONE"));
		assertTrue(billingMessages().isEmpty());
	}

	@Test
	public void withoutTheBillingServiceSetupFailsAndPurchasesFail() {
		// No PlayStoreBilling is installed here, so the service lookup finds nothing and setup
		// fails with code 3, shown through IabResult.toString.
		startGame();

		assertTrue(logs("TENBIRDS").contains("**** Solmelin Billing Error : Problem setting up in-app billing: "
				+ "IabResult: Billing service unavailable on device. (response: 3)"));
		assertTrue(logs(UnityPlayer.TAG).stream().anyMatch(m -> m.contains("_ExternalPushKeyRegistration")));
		purchase(STARS + "20", "p");
		// The purchase fails at once as not set up, giving exactly one Fail message.
		assertEquals(1, billingMessages().size());
		assertTrue(billingMessages().get(0).startsWith("ExternalInterface._ExternalBillingFail("));
	}

	@Test
	public void cancelledAndUnverifiedPurchasesReachUnityAsFail() throws Exception {
		store = PlayStoreBilling.install(RuntimeEnvironment.getApplication());
		startGame();

		purchase(STARS + "20", "p");
		// The purchase flow starts the screen under request code 10001.
		assertEquals(10001, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
		// The first answer reaches Unity as a Fail with response 1, user cancelled; after
		// store.pay the second answer fails verification with -1003.
		store.answerPurchaseScreen(activity);
		shadowOf(Looper.getMainLooper()).idle();
		store.pay(STARS + "20", "p");
		purchase(STARS + "20", "p");
		store.answerPurchaseScreen(activity);
		shadowOf(Looper.getMainLooper()).idle();

		List<String> sent = billingMessages();
		assertEquals(2, sent.size());
		assertTrue(sent.get(0).startsWith("ExternalInterface._ExternalBillingFail(") && sent.get(0).contains("(response: 1)"));
		assertTrue(sent.get(1).startsWith("ExternalInterface._ExternalBillingFail(") && sent.get(1).contains("(response: -1003)"));
	}

	@Test
	public void verifiedPurchaseIsConsumedAndReportedWithItsPayload() throws Exception {
		store = PlayStoreBilling.install(RuntimeEnvironment.getApplication());
		startGame();
		purchase(STARS + "30", "pay-3");

		String data = store.pay(STARS + "30", "pay-3");
		// Calls the stored purchase listener with an invented signature, which skips
		// verifyPurchase, so the consume and the Complete message run.
		SolmelinBilling.getInstance().mPurchaseFinishedListener.onIabPurchaseFinished(
				new IabResult(0, "Success"), new Purchase(data, "c2lnbmF0dXJl"));
		shadowOf(Looper.getMainLooper()).idle();

		String complete = billingMessages().get(0);
		assertTrue(complete.startsWith("ExternalInterface._ExternalBillingComplete("));
		// Takes the text between the first '(' and the closing ')' as the JSON argument.
		JSONObject result = new JSONObject(complete.substring(complete.indexOf('(') + 1, complete.length() - 1));
		assertEquals("1", result.getString("m_strType"));
		assertEquals(STARS + "30", result.getString("m_strItem"));
		// Payload and receipt reach Unity Base64-encoded, while the signature passes through as
		// given.
		assertEquals(base64("pay-3"), result.getString("m_strPayload"));
		assertEquals(base64(data), result.getString("m_strReceipt"));
		assertEquals("c2lnbmF0dXJl", result.getString("m_strSignature"));
		send("{\"m_strType\":\"GetPayload\"}");
		// GetPayload answers with the payload of the purchase just completed.
		assertTrue(logs(UnityPlayer.TAG).contains("ExternalInterface._ExternalOnGetPayload(pay-3)"));
	}

	@Test
	public void ownedStarPacksAreConsumedOneAfterAnotherAndAFailedConsumeIsReported() throws Exception {
		store = PlayStoreBilling.install(RuntimeEnvironment.getApplication());
		startGame();

		Inventory inventory = new Inventory();
		inventory.addPurchase(new Purchase(store.pay(STARS + "10", "a"), "s1"));
		inventory.addPurchase(new Purchase(store.pay(STARS + "40", "b"), "s2"));
		// This purchase was never paid through the store; its consume fails, and Unity gets a Fail
		// carrying the service's code 8.
		inventory.addPurchase(new Purchase("{\"productId\":\"" + STARS + "60\",\"purchaseToken\":\"spent\"}", "s3"));
		SolmelinBilling.getInstance().mGotInventoryListener.onQueryInventoryFinished(new IabResult(0, "ok"), inventory);
		shadowOf(Looper.getMainLooper()).idle();

		List<String> sent = billingMessages();
		assertEquals(3, sent.size());
		// One message per item, in the order 10, 40, 60, as each consume follows the last.
		assertTrue(sent.get(0).startsWith("ExternalInterface._ExternalBillingComplete(") && sent.get(0).contains(STARS + "10"));
		assertTrue(sent.get(1).startsWith("ExternalInterface._ExternalBillingComplete(") && sent.get(1).contains(STARS + "40"));
		assertTrue(sent.get(2).startsWith("ExternalInterface._ExternalBillingFail(") && sent.get(2).contains("(response: 8)"));
	}

	@Test
	public void destroyDisposesTheHelperAndQuitsThePlayer() {
		store = PlayStoreBilling.install(RuntimeEnvironment.getApplication());
		startGame();
		purchase(STARS + "50", "p");

		controller.destroy();
		// destroy disposes the helper and drops the pending purchase, so request code 10001 is no
		// longer claimed.
		assertFalse(SolmelinBilling.getInstance().ActivityResult(10001, Activity.RESULT_CANCELED, null));
		assertTrue(logs(UnityPlayer.TAG).contains("quit"));
	}
}
