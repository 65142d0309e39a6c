// Stand-in for Facebook Login's callback manager (sign-in service): it reads the login screen's answer.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManager {
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_NAME = "name";
	private FacebookCallback<LoginResult> callback;

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	public void registerCallback(FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != LoginManager.REQUEST_CODE) {
			return false;
		}
		// Reads plain user_id and name extras, where the SDK parses its own login result from the
		// intent.
		String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
		if (resultCode == Activity.RESULT_CANCELED) {
			callback.onCancel();
		} else if (resultCode != Activity.RESULT_OK || userId == null) {
			callback.onError(new FacebookException("login failed: result " + resultCode));
		} else {
			AccessToken token = new AccessToken(userId);
			AccessToken.setCurrentAccessToken(token);
			Profile.setCurrentProfile(new Profile(data.getStringExtra(EXTRA_NAME)));
			callback.onSuccess(new LoginResult(token));
		}
		return true;
	}
}
