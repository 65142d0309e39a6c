/*
 * Drives Google sign-in through a GoogleApiClient with the Plus API and reports the signed-in
 * person's id to a Lua callback. initSDK builds the one static client and stores the activity used
 * for dialogs, toasts and resolution intents; the other methods use that client without a null
 * check. login stores the Lua handler, drops any existing connection and connects again. If the
 * connection fails and has a resolution, the sign-in UI starts under RC_SIGN_IN; its result comes
 * back through onActivityResult, which triggers another connect. onConnected reads the current
 * person and shows a welcome toast. On the GL thread it passes the id to the handler, releases the
 * handler, and sends the display name to saveThirdPartyUserName.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class GooglePlayLogin {
	/**
	 * True from login until the connection succeeds or the resolution returns OK. A connection
	 * failure may start the sign-in resolution only while this is true.
	 */
	private static boolean signedInUser;
	/**
	 * Request code of the sign-in resolution started below.
	 */
	private static final int RC_SIGN_IN = 0;
	/**
	 * Set while a resolution activity is showing, so repeated connection failures do not open a
	 * second one.
	 */
	private static boolean mIntentInProgress;
	private static GoogleApiClient mGoogleApiClient; 
	private static AppActivity activityInstance = null;
	/**
	 * Lua function handle for the current login; each login call overwrites it.
	 */
	static int loginCallBackhandler = 0;
	
	public static void initSDK(AppActivity act) {
		activityInstance = act;
		mGoogleApiClient = new GoogleApiClient.Builder(act)
        .addConnectionCallbacks(new GPConnectionCb())
        .addOnConnectionFailedListener(new GPOnConnectionFailedListener())
        .addApi(Plus.API, Plus.PlusOptions.builder().build()).addScope(Plus.SCOPE_PLUS_LOGIN).build();
	}
	
	/**
	 * Does nothing when the client is not connected, so it is safe to call before the first
	 * connect.
	 */
	public static void onDestroy() {
		if (mGoogleApiClient.isConnected()) {
	        mGoogleApiClient.clearDefaultAccountAndReconnect();
	        mGoogleApiClient.disconnect();
		}
	}
	
	public static void login(int callback) {
		loginCallBackhandler = callback;
		// Dropping any live connection first means every login goes through a new connect and a
		// new onConnected.
		onDestroy();

	    // If a connect is already under way, the flags stay as they are, and that attempt's result
	    // goes to the newly stored handler.
	    if (!mGoogleApiClient.isConnecting()) {
	        signedInUser = true;
	        mIntentInProgress = false;
	        mGoogleApiClient.connect();
	    }
	}
	
	public static void logout() {
		if(mGoogleApiClient.isConnected()){
			// Clears the selected account, then disconnects and connects again; nothing runs when
			// the client is not connected.
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			mGoogleApiClient.disconnect();
			mGoogleApiClient.connect();
		}
	}
	
	public static boolean onActivityResult(int requestCode, int responseCode, Intent intent) {
        boolean handled = false;

        // Every result with request code 0 is claimed here. GooglePlayUtil then does not pass that
        // result to the payment handler.
        if (requestCode == GooglePlayLogin.RC_SIGN_IN) {
            System.out.println("GooglePlay Login:requestCode="+requestCode+";responseCode="+responseCode);

            // On cancel, both flags stay set and no connect is issued, so Lua gets no reply until
            // the next login resets them.
            if (responseCode == Activity.RESULT_OK) {
            	GooglePlayLogin.signedInUser = false;
            	GooglePlayLogin.mIntentInProgress = false;

            	if (!mGoogleApiClient.isConnecting()) {
            		mGoogleApiClient.connect();
                }
            }
            handled = true;
        }
        
        return handled;
	}

	final static class GPConnectionCb implements GoogleApiClient.ConnectionCallbacks {

		private GPConnectionCb() {}

		@Override
	    public void onConnectionSuspended(int cause) {
	        // Reconnects at once after a suspension, using the same callbacks.
	        mGoogleApiClient.connect();
	    }

		@Override
		public void onConnected(Bundle bundle) {
		    signedInUser = false;
		    try {
		        // If no current person is returned, the Lua handler is neither called nor
		        // released.
		        if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
		            Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
		            final String personName = currentPerson.getDisplayName();
		            final String gid = currentPerson.getId();
		            Toast.makeText(activityInstance, personName + ",Welcome back!", Toast.LENGTH_LONG).show();
					Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
						@Override
						public void run() {
					        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginCallBackhandler, gid);
    		                Cocos2dxLuaJavaBridge.releaseLuaFunction(loginCallBackhandler);
    		                // This is a reference comparison, so an empty name built at run time
    		                // still passes this test.
    		                if(personName != ""){
    		                	Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("saveThirdPartyUserName",personName);
    		                }
						}
					});
				}
		    } catch (Exception e) {
		        // Any exception from the Plus calls is only printed, and Lua gets no reply.
		        e.printStackTrace();
		    }
		}

	}

	private final static class GPOnConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {
		@Override
		public void onConnectionFailed(ConnectionResult result) {
			    // Without a resolution, only an error dialog is shown and the Lua handler is left
			    // uncalled.
			    if (!result.hasResolution()) {
			        GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), activityInstance, 0).show();
			        return;
			    }

			    if (!mIntentInProgress && signedInUser) {
			        try {
			            mIntentInProgress = true;
			            result.startResolutionForResult(activityInstance, RC_SIGN_IN);
			        } catch (IntentSender.SendIntentException e) {
			            // If the resolution intent cannot be sent, the flag is cleared and connect
			            // is retried, which can bring control back to this listener.
			            mIntentInProgress = false;
			            mGoogleApiClient.connect();
			        }
			    }
		}
	}
}
