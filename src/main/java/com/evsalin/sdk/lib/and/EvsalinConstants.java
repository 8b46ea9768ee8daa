package com.evsalin.sdk.lib.and;

/**
 * Fixed settings of the Evsalin ad SDK.
 */
public class EvsalinConstants {
	/* AdMob ad unit of the third-party interstitial shown when the ad server has no ad */
	public static final String ADMOB_PUBLISHER_ID = "YOUR_ADMOB_PUBLISHER_ID";
	/* Evsalin ad server; it answers with a VAST document */
	public static final String AD_SERVER_URL = "http://ads.evsalin.example/vast/getad.php";
}
