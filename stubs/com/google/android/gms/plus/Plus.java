// Stand-in for the Google+ API of Google Play services (sign-in service).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
	/**
	 * A plain string here, where the real Plus.API is an Api object.
	 */
	public static final String API = "Plus.API";
	public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";

	public static final class PlusOptions {
		public static PlusOptions builder() {
			return new PlusOptions();
		}

		public PlusOptions build() {
			return this;
		}
	}

	public static final class AccountApi {
		public static void clearDefaultAccount(GoogleApiClient client) {
			client.clearDefaultAccount();
		}
	}

	public static final class PeopleApi {
		public static Person getCurrentPerson(GoogleApiClient client) {
			return client.isConnected() ? new Person(client.getAccount()) : null;
		}
	}
}
