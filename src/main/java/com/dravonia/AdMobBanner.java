/*
 * Activity that fetches one full-screen interstitial ad for the key passed in the "apikey" intent
 * extra and shows a "Loading...." label while it waits. onCreate builds the view and starts the
 * load with itself as listener. The callbacks then show the ad once it arrives, or close the
 * activity when the ad is dismissed or the fetch fails.
 */
package com.dravonia;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

public class AdMobBanner extends Activity implements AdListener {
	String key;
	int SCREEN_WIDTH ;
	int SCREEN_HEIGHT ;
	Button button ;
	RelativeLayout relativelayout ;
	private InterstitialAd interstitialAds =  null;
	private TextView textView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  

		// Precondition: the starting intent must carry extras, or getExtras() returns null and
		// this line throws.
		key=getIntent().getExtras().getString("apikey");
		Display display = getWindowManager().getDefaultDisplay();
		SCREEN_WIDTH = display.getWidth();
		SCREEN_HEIGHT = display.getHeight();
		textView = new TextView(this);
		relativelayout = new RelativeLayout(this);
		relativelayout.setId(101);
		textView.setText("Loading....");
		relativelayout.addView(textView);
		// The container is added at a fixed 480 by 800 pixel size, not at the measured screen
		// size.
		addContentView(relativelayout, new ViewGroup.LayoutParams(480, 800));

		interstitialAds = new InterstitialAd(this, key);
		// The listener is set before loadAd so the callbacks below receive this request's outcome.
		interstitialAds.setAdListener(this);
		AdRequest adr = new AdRequest();
		interstitialAds.loadAd(adr);
	}

	@Override
	public void onDismissScreen(Ad ad) {
		finish();
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		finish();

	}

	@Override
	public void onLeaveApplication(Ad ad) {

	}

	@Override
	public void onPresentScreen(Ad ad) {

	}

	@Override
	public void onReceiveAd(Ad ad) {
		// If the ad arrives but is not ready, the activity stays open and shows the message below
		// instead of finishing.
		if (interstitialAds.isReady()) {
			interstitialAds.show();
		} else {
			textView.setText("Interstitial ad was not ready to be shown.");
		}
	}
}
