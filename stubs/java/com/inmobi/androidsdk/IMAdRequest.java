// Stand-in for the old InMobi SDK's ad request (not rebuilt).
package com.inmobi.androidsdk;

public class IMAdRequest {
	boolean testMode;

	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}

	public enum ErrorCode {
		INVALID_APP_ID
	}
}
