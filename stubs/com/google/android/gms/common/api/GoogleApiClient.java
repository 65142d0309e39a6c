// Stand-in for Google Play services' client (sign-in service): it signs in with the device's Google account.
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
	private static final String ACCOUNT_TYPE = "com.google";
	private final Context context;
	private ConnectionCallbacks connectionCallbacks;
	private OnConnectionFailedListener connectionFailedListener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Account account;
	private boolean connecting;
	private boolean accountCleared;

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final GoogleApiClient client;

		public Builder(Context context) {
			client = new GoogleApiClient(context);
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
			client.connectionCallbacks = listener;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			client.connectionFailedListener = listener;
			return this;
		}

		/**
		 * Ignores the API and options, where the real builder registers the API and its build
		 * needs at least one.
		 */
		public Builder addApi(Object api, Object options) {
			return this;
		}

		/**
		 * Ignores the scope, where the real builder records it.
		 */
		public Builder addScope(String scope) {
			return this;
		}

		public GoogleApiClient build() {
			return client;
		}
	}

	private GoogleApiClient(Context context) {
		this.context = context;
	}

	/** Connects later on the main looper; after the default account was cleared the user is asked again. */
	public void connect() {
		if (connecting || isConnected()) {
			return;
		}
		connecting = true;
		handler.post(() -> {
			connecting = false;
			Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
			if (accounts.length > 0 && !accountCleared) {
				account = accounts[0];
				connectionCallbacks.onConnected(null);
			} else {
				accountCleared = false;
				Intent chooser = new Intent(Settings.ACTION_ADD_ACCOUNT).putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[] {ACCOUNT_TYPE});
				connectionFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, chooser));
			}
		});
	}

	public void disconnect() {
		handler.removeCallbacksAndMessages(null);
		connecting = false;
		account = null;
	}

	public boolean isConnected() {
		return account != null;
	}

	public boolean isConnecting() {
		return connecting;
	}

	public void clearDefaultAccount() {
		accountCleared = true;
	}

	/**
	 * Returns nothing, where the real method returns a PendingResult.
	 */
	public void clearDefaultAccountAndReconnect() {
		clearDefaultAccount();
		disconnect();
		connect();
	}

	public Account getAccount() {
		return account;
	}
}
