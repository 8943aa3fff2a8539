/*
 * Stand-in for the JPush push service's client, which no package registry serves. It keeps only
 * the calls the app makes and logs them; no push messages are received.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Only logs, when debug is on; the real init starts JPush's push service.
 */
public class JPushInterface {
	private static final String TAG = "JPushInterface";
	private static boolean debugMode;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		log("init " + context.getPackageName());
	}

	public static void onResume(Context context) {
		log("onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		log("onPause " + context.getClass().getSimpleName());
	}

	private static void log(String message) {
		if (debugMode) {
			Log.d(TAG, message);
		}
	}
}
