/*
 * Checks the game activity's own duties under Robolectric: its window and layout, the cheat-app
 * check, push-key registration kept in SharedPreferences, the dispatch of Unity and Kakao
 * commands, the routing of activity results and the forwarding of lifecycle events. Each test
 * launches the activity through GameStart.launch. It then asserts on the lines logged under
 * UnityPlayer.TAG, KakaoAndroid.TAG and TENBIRDS, or on stored preferences and dialogs.
 */
package com.solmelin.birds4kakao;

import static com.solmelin.birds4kakao.GameStart.installPlayServices;
import static com.solmelin.birds4kakao.GameStart.launch;
import static com.solmelin.birds4kakao.GameStart.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.vending.billing.PlayStoreBilling;
import com.kakao.unity.plugin.KakaoAndroid;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerNativeActivityTest {
	static final String INIT = "{\"m_strType\":\"Init\"}";

	static UnityPlayerNativeActivity launchGame() {
		return launch(new Intent(Intent.ACTION_MAIN)).get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static SharedPreferences defaultPrefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static SharedPreferences gcmPrefs() {
		// This preferences file holds the push key as registration_id and the app version it was
		// made under as appVersion.
		return RuntimeEnvironment.getApplication().getSharedPreferences("UnityPlayerNativeActivity", Context.MODE_PRIVATE);
	}

	@Test
	public void launchShowsThePlayerFullScreenAndHooksKakao() {
		// Written before launch, so the start logs CREATE CP followed by the value, here CREATE
		// CPcp7.
		defaultPrefs().edit().putString("referrer", "cp7").commit();
		// The activity must give this Intent's data to KakaoAndroid.uri and itself to
		// KakaoAndroid.plugin.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kakao123://exec?x=1"));
		UnityPlayerNativeActivity activity = launch(intent).get();

		View player = activity.mUnityPlayer.getView();
		assertSame(player, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.getLayoutParams().width);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.getLayoutParams().height);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertSame(activity, KakaoAndroid.plugin);
		assertEquals(intent.getData(), KakaoAndroid.uri);
		assertTrue(logs("TENBIRDS").contains("CREATE CPcp7"));
	}

	@Test
	public void cheatAppHidesTheGameAndOkFinishes() {
		PackageInfo cheat = new PackageInfo();
		// With this package installed, the start shows a Cheat Detected dialog and leaves the
		// player view unattached; the dialog's neutral button finishes the activity.
		cheat.packageName = "kr.mod.com.cih.gamecih.pro";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(cheat);
		UnityPlayerNativeActivity activity = launchGame();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("Cheat Detected!"));
		assertNull(activity.mUnityPlayer.getView().getParent());
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pushKeyIsRegisteredOnceAndReusedUnderTheSameVersion() {
		installPlayServices();
		defaultPrefs().edit().putString("referrer", "cp9").commit();
		UnityPlayerNativeActivity activity = launchGame();

		activity.OnUnityExternalInterface(INIT);
		idle();
		String key = gcmPrefs().getString("registration_id", "");
		// The test accepts any key that starts with SENDER_ID and a colon, and needs version 1
		// stored beside it.
		assertTrue(key.startsWith(activity.SENDER_ID + ":"));
		assertEquals(1, gcmPrefs().getInt("appVersion", 0));
		List<String> first = Arrays.asList("ExternalInterface._ExternalCPRegistration(cp9)",
				"ExternalInterface._ExternalPushKeyRegistration(" + key + ")");
		// Two Unity messages are logged during launch, so Init's CP registration and push key are
		// the third and fourth.
		assertEquals(first, logs(UnityPlayer.TAG).subList(2, 4));

		activity.OnUnityExternalInterface(INIT);
		idle();
		// A second Init repeats both messages with the same stored key rather than registering
		// again.
		assertEquals(first, logs(UnityPlayer.TAG).subList(4, 6));
		assertEquals(key, gcmPrefs().getString("registration_id", ""));
	}

	@Test
	public void keyStoredUnderAnotherVersionIsRenewed() {
		installPlayServices();
		// A key stored under version 0 differs from the current version 1, so Init must replace
		// it.
		gcmPrefs().edit().putString("registration_id", "old-key").putInt("appVersion", 0).commit();
		UnityPlayerNativeActivity activity = launchGame();

		activity.OnUnityExternalInterface(INIT);
		idle();
		String key = gcmPrefs().getString("registration_id", "");
		assertNotEquals("old-key", key);
		assertEquals(1, gcmPrefs().getInt("appVersion", 0));
		assertTrue(logs(UnityPlayer.TAG).contains("ExternalInterface._ExternalPushKeyRegistration(" + key + ")"));
	}

	@Test
	public void withoutPlayServicesTheErrorDialogShowsAndNoKeyIsSent() {
		// Play services is not installed here, so Init shows the services error dialog and never
		// sends a key.
		UnityPlayerNativeActivity activity = launchGame();

		activity.OnUnityExternalInterface(INIT);
		idle();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Google Play services"));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(logs(UnityPlayer.TAG).stream().anyMatch(m -> m.contains("_ExternalPushKeyRegistration")));
	}

	@Test
	public void getPayloadIsAnsweredAndUnknownOrMalformedCommandsSendNothing() {
		UnityPlayerNativeActivity activity = launchGame();
		// Counts the launch messages, so only the output of the three commands below is compared.
		int before = logs(UnityPlayer.TAG).size();

		activity.OnUnityExternalInterface("{\"m_strType\":\"Fly\"}");
		// An unknown type and malformed JSON must each be ignored without throwing, leaving
		// GetPayload's answer as the only message.
		activity.OnUnityExternalInterface("{m_strType");
		activity.OnUnityExternalInterface("{\"m_strType\":\"GetPayload\"}");
		idle();
		List<String> sent = logs(UnityPlayer.TAG).subList(before, logs(UnityPlayer.TAG).size());
		assertEquals(1, sent.size());
		assertTrue(sent.get(0).startsWith("ExternalInterface._ExternalOnGetPayload("));
	}

	@Test
	public void kakaoRequestsReachThePluginAndMalformedOnesAreLogged() {
		UnityPlayerNativeActivity activity = launchGame();

		activity.kakaoUnityExtension("{\"action\":\"login\"}");
		// The request reaches the plugin, whose answer in the log echoes the action with result
		// fail.
		assertTrue(logs(UnityPlayer.TAG).stream().anyMatch(m -> m.startsWith("KakaoAndroid.onKakaoResponse(")
				&& m.contains("\"action\":\"login\"") && m.contains("\"result\":\"fail\"")));

		int before = logs(UnityPlayer.TAG).size();
		PrintStream err = System.err;
		ByteArrayOutputStream logged = new ByteArrayOutputStream();
		// Captures System.err to see the printed JSONException; the finally restores it even when
		// the call throws.
		System.setErr(new PrintStream(logged, true));
		try {
			activity.kakaoUnityExtension("{action");
		} finally {
			System.setErr(err);
		}
		assertTrue(logged.toString().contains("JSONException"));
		// A malformed request sends nothing to Unity and does not finish the activity.
		assertEquals(before, logs(UnityPlayer.TAG).size());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void activityResultsThatBillingDoesNotHandleGoToKakao() {
		installPlayServices();
		PlayStoreBilling.install(RuntimeEnvironment.getApplication());
		UnityPlayerNativeActivity activity = launchGame();
		activity.OnUnityExternalInterface(INIT);
		idle();
		// Leaves a purchase pending under request code 10001, which billing then claims.
		activity.OnUnityExternalInterface("{\"m_strType\":\"Purchase\",\"m_strSKU\":\"com.solmelin.birds4kakao.stars010\"}");
		idle();

		// Billing does not claim 1234, so the result goes on to Kakao and is logged with
		// RESULT_OK's value, -1.
		activity.onActivityResult(1234, Activity.RESULT_OK, null);
		assertTrue(logs(KakaoAndroid.TAG).contains("activityResult 1234 -1"));
		// Billing claims 10001, so Kakao never sees it.
		activity.onActivityResult(10001, Activity.RESULT_CANCELED, null);
		assertFalse(logs(KakaoAndroid.TAG).contains("activityResult 10001 0"));
	}

	@Test
	public void lifecycleEventsReachThePlayer() {
		ActivityController<UnityPlayerNativeActivity> controller = launch(new Intent(Intent.ACTION_MAIN));
		UnityPlayerNativeActivity activity = controller.get();

		// After this count, the next entry in Kakao's log is the one that resume adds.
		int kakaoResumes = logs(KakaoAndroid.TAG).size();
		controller.pause();
		assertEquals(kakaoResumes, logs(KakaoAndroid.TAG).size());
		controller.resume();
		activity.onWindowFocusChanged(false);
		Configuration landscape = new Configuration();
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		activity.onConfigurationChanged(landscape);
		// This constructor makes an ACTION_MULTIPLE event with KEYCODE_UNKNOWN; the player
		// receives it as onKeyMultiple and dispatchKeyEvent returns true.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, "birds", 0, 0)));
		List<String> unity = logs(UnityPlayer.TAG);
		// The two launch messages come first, so the forwarded events start at index 2.
		assertEquals(Arrays.asList("pause", "resume", "windowFocusChanged false"), unity.subList(2, 5));
		// The player logs the new configuration, whose text shows the landscape orientation as
		// land.
		assertTrue(unity.get(5).startsWith("configurationChanged ") && unity.get(5).contains("land"));
		assertEquals("onKeyMultiple " + KeyEvent.KEYCODE_UNKNOWN + " 0", unity.get(6));
		assertEquals("resume UnityPlayerNativeActivity", logs(KakaoAndroid.TAG).get(kakaoResumes));
	}

	@Test
	public void referrerWrittenAfterTheStartIsLogged() {
		launchGame();

		// Written after launch, the change is still picked up and logged as CHCP followed by the
		// value.
		defaultPrefs().edit().putString("referrer", "late-cp").commit();
		idle();
		assertTrue(logs("TENBIRDS").contains("CHCPlate-cp"));
	}
}
