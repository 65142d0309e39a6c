// Stand-in for the Adjust SDK (ad attribution service): it logs what would be sent under the tag "Adjust".
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class Adjust {
	private static final String TAG = "Adjust";
	private static Context context;

	public static void onCreate(AdjustConfig config) {
		context = config.context.getApplicationContext();
		Log.i(TAG, "start " + config.appToken + " " + config.environment + " " + config.logLevel + ", adid " + getAdid());
	}

	public static void trackEvent(AdjustEvent event) {
		Log.i(TAG, "event " + event.eventToken + " revenue " + event.revenue + " " + event.currency + " order " + event.orderId);
	}

	public static void appWillOpenUrl(Uri url) {
		Log.i(TAG, "open " + url);
	}

	public static void onResume() {
		Log.i(TAG, "resume");
	}

	public static void onPause() {
		Log.i(TAG, "pause");
	}

	public static String getAdid() {
		return context == null ? null : installId(context, "adid");
	}

	public static void getGoogleAdId(final Context context, final OnDeviceIdsRead onDeviceIdsRead) {
		new Handler(Looper.getMainLooper()).post(() -> onDeviceIdsRead.onGoogleAdIdRead(installId(context, "gps_adid")));
	}

	/** An id made the first time it is asked for and kept for the install. */
	private static String installId(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		if (!prefs.contains(key)) {
			prefs.edit().putString(key, UUID.randomUUID().toString()).apply();
		}
		return prefs.getString(key, null);
	}
}
