// Stand-in for the Google Play billing helper's purchase (billing service), read from the store's purchase json.
package com.example.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	private final String originalJson;
	private final String signature;
	private final JSONObject info;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		originalJson = jsonPurchaseInfo;
		this.signature = signature;
		info = new JSONObject(jsonPurchaseInfo);
	}

	public String getSku() {
		return info.optString("productId");
	}

	public String getDeveloperPayload() {
		return info.optString("developerPayload");
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	@Override
	public String toString() {
		// Gives only the order and the SKU, where the library's toString prints the item type and
		// the raw json.
		return "order " + info.optString("orderId") + " of " + getSku();
	}
}
