/*
 * Answers at once through the hosting activity's sendMessage, which requires that activity to
 * implement KakaoAndroidInterface.
 */
package com.kakao.unity.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Kakao's Unity plugin, a sign-in service that is not rebuilt here. It signs nobody
 * in: every request is answered to Unity as failed. The rest is logged under the tag "Kakao".
 */
public class KakaoAndroid {
	public static final String TAG = "Kakao";

	public static Activity plugin;
	public static Uri uri;

	private static final KakaoAndroid instance = new KakaoAndroid();

	public static KakaoAndroid getInstance() {
		return instance;
	}

	/** Reads the request as JSON; malformed params throw. */
	public void execute(Activity activity, String params) throws JSONException {
		JSONObject request = new JSONObject(params);
		JSONObject answer = new JSONObject();
		answer.put("request", request);
		answer.put("result", "fail");
		answer.put("error", "not signed in: this stand-in signs nobody in");
		((KakaoAndroidInterface) activity).sendMessage("KakaoAndroid", "onKakaoResponse", answer.toString());
	}

	public void activityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "activityResult " + requestCode + " " + resultCode);
	}

	public void resume(Activity activity) {
		Log.d(TAG, "resume " + activity.getLocalClassName());
	}
}
