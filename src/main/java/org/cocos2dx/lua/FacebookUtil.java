/*
 * Bridges Facebook login to Lua. initSDK creates the callback manager and registers the login
 * callbacks; onActivityResult must forward activity results to that manager, or the login flow
 * never reports back. luaCallFBLogin stores the Lua handler, then takes one of two paths. It
 * reports the cached user id at once for an auto login that has both a current access token and a
 * profile, or it launches the login UI asking for public_profile. Success and cancel both end by
 * calling the stored handler on the GL thread and releasing it. When a profile exists, the user's
 * name is also sent to the Lua global saveThirdPartyUserName.
 */
package org.cocos2dx.lua;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class FacebookUtil {
	static CallbackManager callbackManager;
	/**
	 * Handle of the Lua callback for the login in progress. Each luaCallFBLogin call overwrites
	 * it, and it is read later on the GL thread.
	 */
	static int loginCallBackhandler = 0;
	/**
	 * Last profile name seen. It starts empty and is only ever overwritten, so it keeps the
	 * earlier value when a later login has no profile.
	 */
	static String personName = "";

	public static void initSDK() {
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager,
			new FacebookCallback<LoginResult>() {
			    @Override
			    public void onSuccess(LoginResult loginResult) {
			    	String userid = loginResult.getAccessToken().getUserId();
					sendFBUserIdToLua(userid);
			        System.out.println("facebookSDK Login onSuccess"+ userid );
			    }

			    @Override
			    public void onCancel() {
			        System.out.println("facebookSDK Login onCancel"+ loginCallBackhandler );
					// Lua gets an empty user id, and the handle is released.
					Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginCallBackhandler, "");
							Cocos2dxLuaJavaBridge.releaseLuaFunction(loginCallBackhandler);
						}
					});
			    }

			    @Override
			    public void onError(FacebookException exception) {
					// On error this calls AppActivity.luaCallFBLogOut, and the stored Lua handler
					// is neither called nor released here.
					AppActivity.luaCallFBLogOut();
			        System.out.println("facebookSDK Login onError");
			    }
			});
	}

	public static void luaCallFBLogin(int callbackFunc,int isAutoLogin){
		loginCallBackhandler = callbackFunc;
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		Profile profile = Profile.getCurrentProfile();
		// For example, with a cached token and profile and isAutoLogin 1, the id is sent right
		// away. With isAutoLogin 0, the login dialog opens even when a session exists.
		if(accessToken!=null && profile!=null && isAutoLogin==1){
			sendFBUserIdToLua(accessToken.getUserId());
			System.out.println("facebookSDK auto login"+ accessToken.getUserId() );
		}else{
			LoginManager.getInstance().logInWithReadPermissions(AppActivity.instance, Arrays.asList("public_profile"));
			System.out.println("facebookSDK call Login Method");
		}
	}

	public static void luaCallFBLogOut() {
		LoginManager.getInstance().logOut();
	}
	
	public static void sendFBUserIdToLua(final String uid){
		// The profile can be null at this point; then no welcome text is shown and personName
		// keeps whatever it held before.
		Profile profile = Profile.getCurrentProfile();
		if(profile != null){
			personName = profile.getName();
			AppActivity.sendMakeText("Welcome back," + personName);
			System.out.println("facebookSDK login Success "+ personName);
		}
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginCallBackhandler, uid);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(loginCallBackhandler);
				// This is a reference comparison, not a content comparison: the name is skipped
				// only while personName still holds the initial empty literal.
				if(personName != ""){
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("saveThirdPartyUserName",personName);
				}
			}
		});
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// callbackManager is null until initSDK runs, so initSDK must run before any result is
		// forwarded here.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
}
