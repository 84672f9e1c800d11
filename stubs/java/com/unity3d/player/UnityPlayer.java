/*
 * Nothing is rendered or delivered: UnitySendMessage only logs, where real Unity calls the named
 * method on that GameObject.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

/**
 * Stand-in for the Unity engine's player, which is not rebuilt here. It shows a plain view and
 * logs, under the tag "Unity", every call and message that reaches Unity.
 */
public class UnityPlayer {
	public static final String TAG = "Unity";

	private final Bundle settings = new Bundle();
	private final View view;

	public UnityPlayer(Context context) {
		view = new View(context);
		view.setFocusable(true);
	}

	/** Empty, so the callers' own defaults apply. */
	public Bundle getSettings() {
		return settings;
	}

	public void init(int glesMode, boolean trueColor8888) {
		Log.d(TAG, "init " + glesMode + " " + trueColor8888);
	}

	public View getView() {
		return view;
	}

	public void pause() {
		Log.d(TAG, "pause");
	}

	public void resume() {
		Log.d(TAG, "resume");
	}

	public void quit() {
		Log.d(TAG, "quit");
	}

	public void configurationChanged(Configuration newConfig) {
		Log.d(TAG, "configurationChanged " + newConfig);
	}

	public void windowFocusChanged(boolean hasFocus) {
		Log.d(TAG, "windowFocusChanged " + hasFocus);
	}

	/**
	 * Always consumes the event.
	 */
	public boolean onKeyMultiple(int keyCode, int count, KeyEvent event) {
		Log.d(TAG, "onKeyMultiple " + keyCode + " " + count);
		return true;
	}

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.d(TAG, gameObject + "." + method + "(" + message + ")");
	}
}
