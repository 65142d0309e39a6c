// Stand-in for a Google+ person of Google Play services (sign-in service), made from the signed-in account.
package com.google.android.gms.plus.model.people;

import android.accounts.Account;

public class Person {
	private final Account account;

	public Person(Account account) {
		this.account = account;
	}

	public String getDisplayName() {
		return account.name.split("@")[0];
	}

	public String getId() {
		return account.name;
	}
}
