// Stand-in for the old AdMob SDK's banner view (not rebuilt): a plain solid placeholder, as high
// as its AdSize, that shows once a request with a non-empty ad unit id has been loaded.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class AdView extends View implements Ad {
	private final String adUnitId;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adUnitId = adUnitId;
		setMinimumHeight((int) (adSize.height * activity.getResources().getDisplayMetrics().density));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	public void loadAd(AdRequest request) {
		post(new Runnable() {
			public void run() {
				if (adUnitId != null && !adUnitId.isEmpty()) setBackgroundColor(Color.rgb(0xf9, 0xa8, 0x25));
			}
		});
	}
}
