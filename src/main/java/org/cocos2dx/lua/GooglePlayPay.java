/*
 * Handles in-app purchases through the IabHelper wrapper and passes the data of completed
 * purchases to Lua as JSON. initSDK reads the public key from resources, creates the helper and
 * starts setup; only a successful setup sets iap_is_ok, which toPay checks before launching a
 * purchase. Each purchase carries a developer payload JSON of pt, orderId and url and is consumed
 * as soon as it finishes. The consume callback rebuilds that payload, adds the signed purchase
 * JSON, the signature and a result flag, and hands it to AppActivity.payResultToLua.
 * gotInventoryListener covers purchases left unconsumed: it queries the inventory and consumes
 * each owned sku named in a '|'-separated list, so those also reach Lua through the same consume
 * callback. Activity results must be forwarded to onActivityResult for the purchase flow to
 * complete.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.game.hytc.tq.R;

import org.json.JSONObject;
import org.json.JSONTokener;

public class GooglePlayPay {
    private static String  base64EncodedPublicKey; 
	// The helper object
	private static IabHelper mHelper = null;
    private static final String TAG = "GooglePlayPAY";
    /**
     * Stays false while setup is running or after it fails, so an early toPay shows the
     * setup-failed message and returns 1.
     */
    private static boolean iap_is_ok = false;
    /**
     * Last '|'-separated sku list given to gotInventoryListener; it is read only when the
     * inventory query finishes.
     */
    private static String olist = "";

    // (arbitrary) request code for the purchase flow
    private static final int RC_REQUEST = 10001;
    
	public static void initSDK(Activity activeInstance) {
		base64EncodedPublicKey = activeInstance.getString(R.string.google_play_base64EncodedPublicKey);
        mHelper = new IabHelper(activeInstance, base64EncodedPublicKey);
        mHelper.enableDebugLogging(false);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                	iap_is_ok = true;
                	System.out.println("GooglePay toPay iap_is_ok success!");
                }
            }
        });
	}
	
	/**
	 * Consumes the sku only when the inventory holds a purchase for it. Exceptions from
	 * consumeAsync are swallowed, so that purchase stays unconsumed for a later check.
	 */
	public static void resertComPayOrderInfo(Inventory inventory,String sku) {	
        if(inventory.hasPurchase(sku)){
    		Purchase purchase = inventory.getPurchase(sku);
    		if(purchase!=null ){
                try{
                	mHelper.consumeAsync(inventory.getPurchase(sku), mConsumeFinishedListener);
                }catch(Exception ex){
                }
            }
        }
	}
	
	/**
	 * Returns 0 once the purchase flow is launched, and 1 when setup is not ready or the launch
	 * throws. For example, pt 3, orderId "A1" and url "u" produce the payload
	 * {"pt":3,"orderId":"A1","url":"u"}.
	 */
	public static int toPay(int pt, String m, String orderId, String gname, String url){
		if (iap_is_ok) { 
			try {
				JSONObject re = new JSONObject();
				re.put("pt", pt);
				re.put("orderId", orderId);
				re.put("url", url);

				System.out.println("GooglePay STR=" + re.toString());
				
				// gname is the sku to buy. The payload string travels with the purchase and is
				// parsed again in the consume callback.
				mHelper.launchPurchaseFlow(AppActivity.instance, gname, RC_REQUEST,
                        mPurchaseFinishedListener, re.toString());
			}catch (Exception e){
				System.out.println("GooglePay toPay Error:" + e.toString());
				return 1;
			} 
		} else {
			System.out.println("GooglePay toPay iap_is_ok=false!");
			complain(AppActivity.instance.getResources().getString(R.string.google_play_setup_isFailed));
			return 1;
		}
		return 0;
	}

	public static boolean onActivityResult(int requestCode, int resultCode, Intent data){
		// Returns false before initSDK or after onDestroy, so the caller can treat the result as
		// unhandled.
		return mHelper == null ? false : mHelper.handleActivityResult(requestCode, resultCode, data);
	}
	
	public static void gotInventoryListener(String slist) {
		// olist is one shared slot, so a second call made before the first query finishes changes
		// the list that the first query will use.
		olist = slist;

        try{
        	mHelper.queryInventoryAsync(mGotInventoryListener);
        }catch(Exception ex){}
	}
	
	public static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
		public void onQueryInventoryFinished(IabResult result,Inventory inventory) {
            if (result.isFailure()) {
                complain(AppActivity.instance.getResources().getString(R.string.google_play_query_inventory) + result);
                return;
            }

            // The order list is separated by '|'
            String[] obs = olist.split("\\|");
            for (String ob : obs) {
            	resertComPayOrderInfo(inventory, ob);
            }
        }
    };
    
    // Callback for when a consumption is finished
    public static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess()) {
            	try {
            		// 客户端处理元宝信息
	            	JSONTokener payParser = new JSONTokener(purchase.getDeveloperPayload());
	            	// The payload is the JSON string that toPay attached. A missing payload, or
	            	// one without pt, orderId or url, throws and ends in the consume-failure
	            	// message.
	            	JSONObject payload = (JSONObject)payParser.nextValue();
	            	JSONObject re = new JSONObject();
	            	re.put("pt", payload.getInt("pt"));
	            	re.put("orderId", payload.getString("orderId"));
	            	re.put("url", payload.getString("url"));
	            	// The store's original purchase JSON and its signature are passed through
	            	// unchanged to the receiving Lua side.
	            	re.put("signeData", purchase.getOriginalJson());
	            	re.put("signature", purchase.getSignature());
	            	if(result.isSuccess()){
	            		re.put("result", 1);
	            	}else{
	            		re.put("result", 0);
	            	}
	            	AppActivity.payResultToLua(re.toString());
				} catch (Exception e) {
					complain(AppActivity.instance.getResources().getString(R.string.google_play_consume_failure) + result);
				} 
            } else {
                complain(AppActivity.instance.getResources().getString(R.string.google_play_consume_failure) + result);
            }
        }
    };
    
    // Callback for when a purchase is finished
    public static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            // On failure nothing is consumed and Lua is not called; only the purchase-failure
            // message is shown.
            if (result.isFailure()) {
                complain(AppActivity.instance.getResources().getString(R.string.google_play_purchase_failure));
                return;
            }

            try {
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
                return;
			}
        }
    };
    
    /**
     * Logs the message as an error and also shows it to the user through AppActivity.sendMakeText.
     */
    static void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        AppActivity.sendMakeText(message);
    }
    
    public static void onDestroy(){
        if (mHelper != null) try {
        	mHelper.dispose();
        } catch(Exception e) {}
        // Nulling the helper makes onActivityResult return false from then on.
        mHelper = null;
	}
}
