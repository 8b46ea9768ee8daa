package com.evsalin.sdk.lib.and;

/**
 * What an EvsalinView reports to the app; all methods are called on the main thread.
 */
public interface EvsalinViewCallback {
	void onAdmCompleted();

	void onAdmAdLoaded(boolean succeeded, EvsalinView madView);

	void onAdmException(Exception exception);

	void onAdmIllegalHttpStatusCode(int httpStatusCode, String httpResponseBody);

	void onAdmAdClicked();

	void onAdmApplicationPause();

	void onAdmApplicationResume();

	void onAdmErrorNoNetwork();
}
