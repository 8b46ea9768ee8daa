// Stand-in for the old InMobi SDK's banner listener (not rebuilt).
package com.inmobi.androidsdk;

public interface IMAdListener {
	void onShowAdScreen(IMAdView adView);

	void onDismissAdScreen(IMAdView adView);

	void onAdRequestFailed(IMAdView adView, IMAdRequest.ErrorCode errorCode);

	void onAdRequestCompleted(IMAdView adView);

	void onLeaveApplication(IMAdView adView);
}
