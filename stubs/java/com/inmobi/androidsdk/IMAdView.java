// Stand-in for the old InMobi SDK's banner view (not rebuilt): a plain solid placeholder, 50 dp
// high. A load (a null request works) answers the listener later on the main looper: completed,
// and the placeholder shown, for a non-empty app id; failed for an empty one.
package com.inmobi.androidsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class IMAdView extends View {
	private final String appId;
	private IMAdListener listener;

	public IMAdView(Activity activity, int adSize, String appId) {
		super(activity);
		this.appId = appId;
		setMinimumHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	public void setIMAdListener(IMAdListener listener) {
		this.listener = listener;
	}

	public void loadNewAd(IMAdRequest request) {
		post(new Runnable() {
			public void run() {
				boolean received = appId != null && !appId.isEmpty();
				if (received) setBackgroundColor(Color.rgb(0x43, 0xa0, 0x47));
				if (listener == null) return;
				if (received) listener.onAdRequestCompleted(IMAdView.this);
				else listener.onAdRequestFailed(IMAdView.this, IMAdRequest.ErrorCode.INVALID_APP_ID);
			}
		});
	}
}
