// Stand-in for the Google Play billing helper (billing service): nothing is owned until the store's
// purchase screen answers with purchase data, which only a test plays; no signature is checked.
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

public class IabHelper {
	/** Owned purchases by SKU, kept for the whole process as the store keeps them per device. */
	private static final Map<String, Purchase> owned = new HashMap<>();
	private int requestCode;
	private OnIabPurchaseFinishedListener purchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public static class IabAsyncInProgressException extends Exception {
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	/**
	 * Reports success at once on the calling thread, where the library binds to the billing
	 * service and answers later.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		this.requestCode = requestCode;
		purchaseListener = listener;
		// Starts a plain activity with sku and payload extras, where the library starts the buy
		// intent that the billing service returns.
		act.startActivityForResult(new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku).putExtra("developerPayload", extraData), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != this.requestCode || purchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		String json = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		Purchase purchase = null;
		if (resultCode == Activity.RESULT_OK && json != null) {
			try {
				purchase = new Purchase(json, data.getStringExtra("INAPP_DATA_SIGNATURE"));
			} catch (JSONException e) {
				// Unreadable purchase data: no purchase is made.
			}
		}
		if (purchase == null) {
			listener.onIabPurchaseFinished(new IabResult(-1002, "Purchase not completed, result " + resultCode), null);
		} else {
			owned.put(purchase.getSku(), purchase);
			listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
		}
		return true;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		// Answers synchronously, where the library queries on a background thread.
		listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), new Inventory(owned));
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
		boolean consumed = owned.remove(purchase.getSku()) != null;
		listener.onConsumeFinished(purchase, new IabResult(consumed ? 0 : 8, "Consume of sku " + purchase.getSku()));
	}

	public void dispose() {
		purchaseListener = null;
	}
}
