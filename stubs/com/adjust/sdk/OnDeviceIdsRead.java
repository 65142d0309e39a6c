// Stand-in for the Adjust SDK's device id listener (ad attribution service).
package com.adjust.sdk;

public interface OnDeviceIdsRead {
	void onGoogleAdIdRead(String googleAdId);
}
