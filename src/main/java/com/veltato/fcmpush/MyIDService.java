package com.veltato.fcmpush;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyIDService extends FirebaseInstanceIdService {
    private static final String TAG = "Google_FCM";

    @Override
    public void onCreate(){
        super.onCreate();
        Log.d(TAG, "Token注册服务已经开启");
    }

    /**
     * Runs when the instance ID token changes; fetches the new token and hands it to
     * sendRegistrationToServer.
     */
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);
        sendRegistrationToServer(refreshedToken);

    }

    private void sendRegistrationToServer(String token){
    }
}
