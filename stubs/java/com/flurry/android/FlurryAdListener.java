// Stand-in for the old Flurry ads SDK (not rebuilt): what an ad space tells its listener.
package com.flurry.android;

public interface FlurryAdListener {
	void spaceDidReceiveAd(String adSpace);

	void spaceDidFailToReceiveAd(String adSpace);

	boolean shouldDisplayAd(String adSpace, FlurryAdType type);

	void onAdOpened(String adSpace);

	void onAdClosed(String adSpace);

	void onAdClicked(String adSpace);

	void onApplicationExit(String adSpace);

	void onRenderFailed(String adSpace);

	void onVideoCompleted(String adSpace);
}
