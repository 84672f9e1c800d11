/*
 * KakaoAndroid.execute casts its activity to this.
 */
package com.kakao.unity.plugin;

/** Stand-in for the callback interface of Kakao's Unity plugin: the activity that hosts it. */
public interface KakaoAndroidInterface {
	void kakaoUnityExtension(String params);

	void sendMessage(String target, String method, String params);
}
