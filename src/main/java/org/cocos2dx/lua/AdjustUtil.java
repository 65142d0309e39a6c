/*
 * Wraps the Adjust attribution SDK for Lua: setup, deep link forwarding, event and revenue
 * tracking, and reading device identifiers. initSDK must run first, after AppActivity.instance is
 * set, because it builds the config from that activity and registers the lifecycle callbacks that
 * forward resume and pause to Adjust. The Google advertising ID arrives asynchronously. The Lua
 * handler is kept in a static field, and the result is delivered on the GL thread, after which the
 * handler is released.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnDeviceIdsRead;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class AdjustUtil {
	/**
	 * Lua function handle for the pending Google ad ID request. It is a single slot, so a second
	 * request made before the first returns overwrites it, and both results are delivered to the
	 * newer handle.
	 */
	static int googleAdIdhandler = 0;

	public static void initSDK() {
		String appToken = "YOUR_ADJUST_APP_TOKEN";
		String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
		AdjustConfig config = new AdjustConfig(AppActivity.instance, appToken, environment);
		config.setLogLevel(LogLevel.INFO);
		Adjust.onCreate(config);
		// Registered after Adjust.onCreate, so the forwarded resume and pause calls reach an SDK
		// that is already configured.
		AppActivity.instance.getApplication().registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
	}
	
	public static void onNewIntent(Intent intent) {
		// getData is null when the intent carries no URI, and that value is passed to Adjust
		// unchanged.
		Uri data = intent.getData();
		Adjust.appWillOpenUrl(data);
	}
	
	public static void luaCallAdjustEventTracking (String eventName) {
		AdjustEvent event = new AdjustEvent(eventName);
		Adjust.trackEvent(event);
	}
	
	public static String getAdjustDeviceIdentifier() {
		return Adjust.getAdid();
	}
	
	public static void getGoogleAdIdentifier(int retHandler) {
		googleAdIdhandler = retHandler;
		Adjust.getGoogleAdId(AppActivity.instance, new OnDeviceIdsRead() {
		    @Override
		    public void onGoogleAdIdRead(String googleAdId) {
		        retGoogleAdIdToLua(googleAdId);
		    }
		});
	}
	
	public static void retGoogleAdIdToLua(final String googleAdId) {
		AppActivity.instance.runOnGLThread(new Runnable() {

		    @Override
		    public void run() {

		        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(googleAdIdhandler, googleAdId);
		        // The handle is released right after its one call, so it must not be reused by Lua
		        // afterwards.
		        Cocos2dxLuaJavaBridge.releaseLuaFunction(googleAdIdhandler);
		    }
		});
	}
	
	public static void luaCallAdjustRevenueTracking (String eventName, String currency, int amt, String orderId) {
		AdjustEvent event = new AdjustEvent(eventName);
		// amt is an int used as the revenue amount in the given currency code; the order id is
		// attached to the same event before it is tracked.
		event.setRevenue(amt, currency);
		event.setOrderId(orderId);
		Adjust.trackEvent(event);
	}

	/**
	 * Only resume and pause are forwarded to Adjust; every other lifecycle callback is left empty.
	 */
	private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
		@Override
		public void onActivityResumed(Activity activity) {
			Adjust.onResume();
		}
		@Override
		public void onActivityPaused(Activity activity) {
			Adjust.onPause();
		}
		@Override
		public void onActivityStopped(Activity activity) {}
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
		@Override
		public void onActivityDestroyed(Activity activity) {}
		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
		@Override
		public void onActivityStarted(Activity activity) {}
	}
}
