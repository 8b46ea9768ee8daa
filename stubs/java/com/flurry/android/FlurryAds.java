// Stand-in for the old Flurry ads SDK (not rebuilt). Answers come later on the main looper:
// fetchAd with spaceDidReceiveAd; displayAd puts a plain solid placeholder into the container,
// then reports onAdOpened and onAdClosed.
package com.flurry.android;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class FlurryAds {
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static FlurryAdListener listener;

	public static void setAdListener(FlurryAdListener adListener) {
		listener = adListener;
	}

	public static void fetchAd(Context context, final String adSpace, ViewGroup container, FlurryAdSize size) {
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) listener.spaceDidReceiveAd(adSpace);
			}
		});
	}

	public static void displayAd(Context context, final String adSpace, ViewGroup container) {
		View ad = new View(context);
		ad.setBackgroundColor(Color.rgb(0x8e, 0x24, 0xaa));
		container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		handler.post(new Runnable() {
			public void run() {
				if (listener == null) return;
				listener.onAdOpened(adSpace);
				listener.onAdClosed(adSpace);
			}
		});
	}
}
