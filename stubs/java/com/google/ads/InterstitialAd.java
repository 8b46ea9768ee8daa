// Stand-in for the old AdMob SDK's interstitial (not rebuilt). A load answers its listener later
// on the main looper: received for a non-empty ad unit id, failed for an empty one. Once received
// it is ready; show() presents it and then dismisses it.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String adUnitId;
	private AdListener listener;
	private boolean ready;

	public InterstitialAd(Activity activity, String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		handler.post(new Runnable() {
			public void run() {
				ready = adUnitId != null && !adUnitId.isEmpty();
				if (listener == null) return;
				if (ready) listener.onReceiveAd(InterstitialAd.this);
				else listener.onFailedToReceiveAd(InterstitialAd.this, AdRequest.ErrorCode.INVALID_REQUEST);
			}
		});
	}

	public boolean isReady() {
		return ready;
	}

	public void show() {
		if (!ready) return;
		ready = false;
		if (listener != null) listener.onPresentScreen(this);
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) listener.onDismissScreen(InterstitialAd.this);
			}
		});
	}
}
