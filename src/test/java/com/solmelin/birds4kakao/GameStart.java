/*
 * Holds the setup shared by the Robolectric tests, plus one test that runs a plain start with the
 * log echoed. Tests call installPlayServices and PlayStoreBilling.install as needed, then launch,
 * then read results back through logs.
 */
package com.solmelin.birds4kakao;

import static java.util.stream.Collectors.toList;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.android.vending.billing.PlayStoreBilling;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start: does the host's part under Robolectric. It gives the device Google Play services and
 * the Play Store's billing stand-in, launches the game's activity, sends Unity's first command and
 * prints the log. Run it with: mvn -q test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	public static void installPlayServices() {
		PackageInfo playServices = new PackageInfo();
		// Only a package record under this name is registered; it carries no code.
		playServices.packageName = "com.google.android.gms";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
	}

	/** Launches the activity as the launcher does; background work runs at once. */
	public static ActivityController<UnityPlayerNativeActivity> launch(Intent intent) {
		// doInBackground now runs inline on the calling thread, while onPostExecute is still
		// posted to the main looper, which is why tests idle after each command.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		return Robolectric.buildActivity(UnityPlayerNativeActivity.class, intent).setup();
	}

	/** The messages logged under tag, oldest first. */
	public static List<String> logs(String tag) {
		// Includes messages of every level logged under tag.
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(toList());
	}

	@Test
	public void start() {
		// Echoes each log line to standard output as it is written.
		ShadowLog.stream = System.out;
		installPlayServices();
		PlayStoreBilling.install(RuntimeEnvironment.getApplication());
		UnityPlayerNativeActivity activity = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get();
		activity.OnUnityExternalInterface("{\"m_strType\":\"Init\"}");
		shadowOf(Looper.getMainLooper()).idle();
	}
}
