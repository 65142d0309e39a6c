/*
 * Hosts the game. onCreate stores the activity in the static instance, starts the Adjust, Facebook
 * and Google Play helpers in that order, and finishes when GooglePlayUtil.checkObbPath returns
 * false. Activity results go to Google Play first, then to Facebook, and new intents go to Adjust.
 * The static helpers that use instance work only after onCreate has run.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class AppActivity extends Cocos2dxActivity {
	public static AppActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		AdjustUtil.initSDK();
		FacebookUtil.initSDK();
		GooglePlayUtil.initSDK();
		// Without the unpacked expansion files the downloader has been opened in this activity's place.
		if (!GooglePlayUtil.checkObbPath(this)) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GooglePlayUtil.onActivityResult(requestCode, resultCode, data);
		FacebookUtil.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		AdjustUtil.onNewIntent(intent);
	}

	@Override
	protected void onDestroy() {
		GooglePlayUtil.onDestroy();
		super.onDestroy();
	}

	public static void luaCallFBLogOut() {
		FacebookUtil.luaCallFBLogOut();
	}

	public static void sendMakeText(final String text) {
		// Posts to the UI thread, so callers on any thread, the GL thread included, can show a
		// toast.
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(instance, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	public static void payResultToLua(final String json) {
		// Lua runs on the GL thread, so the result is posted there and passed as the string
		// argument of the global Lua function payResult.
		instance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("payResult", json);
			}
		});
	}

	/**
	 * Deletes depth first, because File.delete fails on a folder that is not empty. A plain file
	 * gives null from listFiles and is deleted directly.
	 */
	public static void deleteAllFilesOfDir(File path) {
		File[] files = path.listFiles();
		if (files != null) {
			for (File file : files) {
				deleteAllFilesOfDir(file);
			}
		}
		path.delete();
	}

	public static int getVersionCode(Activity activity) {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getChannelId() {
		try {
			// Reads CHANNEL_ID from the application's manifest meta-data. It returns "" only when
			// the package lookup fails.
			return instance.getPackageManager().getApplicationInfo(instance.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("CHANNEL_ID");
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static void saveFile(String path, String text) throws IOException {
		// Replaces the file's content with text in the platform's default charset, and closes the
		// writer even if the write fails.
		FileWriter writer = new FileWriter(path);
		try {
			writer.write(text);
		} finally {
			writer.close();
		}
	}
}
