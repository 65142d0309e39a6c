/*
 * Robolectric tests of buying through Google Play and of signing in with Facebook and Google Play.
 * Each test starts from AppActivityTest.start(), with the version-1 marker in place. The test
 * plays the store and login screens itself: it calls onActivityResult with the request code and
 * intent the screen would return, then checks what reached Lua or the latest toast. The request
 * codes are 10001 for purchases, 64206 for Facebook's login screen and 0 for Google Play's account
 * chooser.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.AppActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.game.hytc.tq.R;
import com.google.android.gms.common.api.GoogleApiClient;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseAndSignInTest {
	/** The store's answer to a purchase. */
	static Intent purchase(String sku, String payload) throws Exception {
		// The json carries the SKU as productId, the order id GPA.<sku> and the payload.
		String json = new JSONObject().put("productId", sku).put("orderId", "GPA." + sku).put("developerPayload", payload).toString();
		return new Intent().putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", "sig");
	}

	@Test
	public void purchaseIsConsumedAndReachesLua() throws Exception {
		AppActivity activity = start();
		assertEquals(0, GooglePlayUtil.toPay(3, "m", "o-1", "gem", "http://pay"));
		// The payload sent with the billing intent is returned unchanged, as the store would
		// return it.
		Intent data = purchase("gem", nextStarted(activity).getStringExtra("developerPayload"));
		activity.onActivityResult(10001, Activity.RESULT_OK, data);
		// Lua gets the pt, orderId and url given to toPay, plus the store's raw json and
		// signature, with result 1.
		JSONObject re = new JSONObject().put("pt", 3).put("orderId", "o-1").put("url", "http://pay")
				.put("signeData", data.getStringExtra("INAPP_PURCHASE_DATA")).put("signature", "sig").put("result", 1);
		assertEquals(List.of("payResult(" + re + ")"), lua());
	}

	@Test
	public void failedPurchaseIsShownAndNotSentToLua() throws Exception {
		AppActivity activity = start();
		GooglePlayUtil.toPay(3, "m", "o-2", "gem", "u");
		activity.onActivityResult(10001, Activity.RESULT_CANCELED, null);
		assertEquals(activity.getString(R.string.google_play_purchase_failure), ShadowToast.getTextOfLatestToast());
		GooglePlayUtil.toPay(3, "m", "o-3", "gem", "u");
		// Purchase data that is not readable json makes the stub's purchase fail, and that shows
		// the consume-failure toast. Like the cancel above, it sends nothing to Lua.
		activity.onActivityResult(10001, Activity.RESULT_OK, purchase("gem", "not json"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.google_play_consume_failure)));
		assertEquals(List.of(), lua());
	}

	@Test
	public void pendingPurchasesOfTheListAreConsumed() throws Exception {
		AppActivity activity = start();
		IabHelper store = new IabHelper(activity, "");
		for (String sku : new String[] {"listed", "unlisted"}) {
			// Buys straight through the stub helper, whose owned map is shared across the process.
			// Both purchases carry payloads in GooglePlayUtil's pt/orderId/url form.
			store.launchPurchaseFlow(activity, sku, 1, (result, info) -> { }, null);
			store.handleActivityResult(1, Activity.RESULT_OK, purchase(sku, "{pt:2,orderId:" + sku + ",url:u}"));
		}
		// Of the two names, only listed is owned, so exactly one purchase is consumed and sent to
		// Lua. absent is skipped, and unlisted stays owned.
		GooglePlayUtil.checkPayResult("listed|absent");
		List<String> calls = lua();
		assertEquals(1, calls.size());
		assertTrue(calls.get(0).contains("\"orderId\":\"listed\""));
		// The stub answers synchronously, so this assertion runs before the test returns.
		store.queryInventoryAsync((result, inv) -> assertTrue(inv.hasPurchase("unlisted") && !inv.hasPurchase("listed")));
	}

	static void signInFacebook() {
		AccessToken.setCurrentAccessToken(new AccessToken("fb1"));
		Profile.setCurrentProfile(new Profile("Ann"));
	}

	@Test
	public void facebookAutoLoginUsesTheCachedSession() throws Exception {
		start();
		signInFacebook();
		// With 1 and a cached session, no login screen opens. Handle 11 gets the token's user id
		// and is released, and then the user name is saved.
		FacebookUtil.luaCallFBLogin(11, 1);
		assertEquals("Welcome back,Ann", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("function 11(fb1)", "release 11", "saveThirdPartyUserName(Ann)"), lua());
	}

	@Test
	public void facebookLoginScreenAnswers() throws Exception {
		AppActivity activity = start();
		signInFacebook();
		// With 0 the login screen opens even though a session is cached. A cancel passes an empty
		// argument to Lua.
		FacebookUtil.luaCallFBLogin(12, 0);
		assertEquals(64206, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		activity.onActivityResult(64206, Activity.RESULT_CANCELED, null);
		assertEquals(List.of("function 12()", "release 12"), lua());
		FacebookUtil.luaCallFBLogin(14, 0);
		activity.onActivityResult(64206, Activity.RESULT_OK, new Intent().putExtra("user_id", "fb2").putExtra("name", "Bob"));
		assertEquals(List.of("function 12()", "release 12", "function 14(fb2)", "release 14", "saveThirdPartyUserName(Bob)"), lua());
		// An OK answer with no user id takes the error path, and no current token is left
		// afterwards.
		activity.onActivityResult(64206, Activity.RESULT_OK, new Intent());
		assertNull(AccessToken.getCurrentAccessToken());
	}

	@Test
	public void facebookLogoutEndsTheSession() throws Exception {
		AppActivity activity = start();
		signInFacebook();
		AppActivity.luaCallFBLogOut();
		assertNull(Profile.getCurrentProfile());
		// Logout cleared the cached session, so even with 1 the login screen has to open.
		FacebookUtil.luaCallFBLogin(13, 1);
		assertEquals(64206, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}

	static void addGoogleAccount(Activity activity) {
		shadowOf(AccountManager.get(activity)).addAccount(new Account("ann@gmail.com", "com.google"));
	}

	@Test
	public void googlePlaySignInWithTheDeviceAccount() throws Exception {
		addGoogleAccount(start());
		// With a device account, sign-in answers at once. Lua gets the address, and the part
		// before @ is saved as the user name.
		GooglePlayUtil.login(21);
		assertEquals(List.of("function 21(ann@gmail.com)", "release 21", "saveThirdPartyUserName(ann)"), lua());
		assertEquals("ann,Welcome back!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void googlePlaySignInAsksForAnAccount() throws Exception {
		AppActivity activity = start();
		// With no account nothing reaches Lua and the add-account screen opens. A cancel is
		// ignored even after an account exists; OK then signs in.
		GooglePlayUtil.login(22);
		assertEquals(List.of(), lua());
		ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_ADD_ACCOUNT, chooser.intent.getAction());
		assertEquals(0, chooser.requestCode);
		addGoogleAccount(activity);
		activity.onActivityResult(0, Activity.RESULT_CANCELED, null);
		assertEquals(List.of(), lua());
		activity.onActivityResult(0, Activity.RESULT_OK, null);
		assertEquals(List.of("function 22(ann@gmail.com)", "release 22", "saveThirdPartyUserName(ann)"), lua());
	}

	@Test
	public void googlePlaySignOut() throws Exception {
		addGoogleAccount(start());
		GooglePlayUtil.login(23);
		lua();
		// lua() has idled the sign-in work; clearing the log leaves only what logout sends.
		ShadowLog.clear();
		GooglePlayUtil.logout();
		assertEquals(List.of(), lua());
		// The client is read by reflection from GooglePlayLogin's static field to check that it is
		// disconnected.
		Field client = GooglePlayLogin.class.getDeclaredField("mGoogleApiClient");
		client.setAccessible(true);
		assertFalse(((GoogleApiClient) client.get(null)).isConnected());
	}
}
