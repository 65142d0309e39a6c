/*
 * Listens for Firebase instance ID token refreshes and hands each new token to the Lua global
 * function saveFCMToken. onTokenRefresh reads the current token and passes it to
 * sendRegistrationToServer. That method wraps the Lua call in a runnable queued on the Cocos2d-x
 * GL surface view, so the view must already exist when a refresh arrives.
 */
package com.veltato.fcmpush;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class MyIDService extends FirebaseInstanceIdService {
    private static final String TAG = "Google_FCM";

    @Override
    public void onCreate(){
        super.onCreate();
        Log.d(TAG, "Token注册服务已经开启");
    }

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);
        sendRegistrationToServer(refreshedToken);

    }

    /**
     * The token is final so the anonymous Runnable can capture it for the later GL-thread call.
     */
    private void sendRegistrationToServer(final String token){
        // Lua is called on the GL thread.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("saveFCMToken", token);
            }
        });
    }
}
