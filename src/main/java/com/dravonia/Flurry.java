/*
 * Activity that shows one full-screen Flurry interstitial for the key in the "apikey" extra and
 * then closes itself. onCreate makes the window full-screen, landscape and kept awake, places a
 * "Loading...." label in a frame and registers itself as the ad listener. onStart opens the
 * analytics session and fetches the ad into that frame, and spaceDidReceiveAd displays it there.
 * Closing the ad or failing to fetch it finishes the activity, and onStop ends the session that
 * onStart opened.
 */
package com.dravonia;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;
import com.flurry.android.FlurryAgent;

public class Flurry extends Activity implements FlurryAdListener {

	final short button_retry = 1;
	final short button_home = 0;
	FrameLayout   mBanner;
	String key;
	int button_id;
	boolean addLoaded =false;
	private TextView textView; 
	String Tag=Flurry.class.getName();
	RelativeLayout relativelayout ;

	ViewGroup viewGroup;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		textView = new TextView(this);
		textView.setText("Loading....");

		// Read in onCreate because onStart passes it to the session. Missing extras make this line
		// throw.
		key=getIntent().getExtras().getString("apikey");
		mBanner = new FrameLayout(this);
		// Registered in onCreate so the listener is in place before the fetch in onStart.
		FlurryAds.setAdListener(this);
		mBanner.addView(textView); 
		setContentView(mBanner);
	}

	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, key);
		// ad initiation
		FlurryAds.fetchAd(this, "INTERSTITIAL_MAIN_VIEW", mBanner, FlurryAdSize.FULLSCREEN);
	}

	@Override
	public void spaceDidReceiveAd(String adSpace) {
		// The ad is drawn into the same frame that holds the loading label.
		FlurryAds.displayAd(this, adSpace, mBanner);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pairs with onStartSession in onStart, so each visible period opens and closes one
		// session.
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onAdClosed(String adSpace) {

		finish();
	}

	@Override
	public void onAdOpened(String adSpace) {
	}

	@Override
	public void onApplicationExit(String adSpace) {
	}

	@Override
	public void onRenderFailed(String adSpace) {
	}

	@Override
	public boolean shouldDisplayAd(String adSpace, FlurryAdType adType) {
		return false;
	}

	public static int cnt=0;
	@Override
	public void spaceDidFailToReceiveAd(String adSpace) {	
		finish();
	}

	@Override
	public void onAdClicked(String adSpace) {
	}

	@Override
	public void onVideoCompleted(String adSpace) {

	}

}
