package com.evsalin.sdk.lib.and;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.InterstitialAd;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

/**
 * This class implements the third party ad implementation.<br>
 */
public class AdmobAdView extends WebView implements AdListener, CustomEventBanner {

	private float mDp;
	private Handler mLoadCompleteH;
	private EvsalinView.AnimationEndListener mAnimationListener;
	private EvsalinView mAdmView = null;
	
	/*
	 * The interstitial ad.
	 */
	private InterstitialAd interstitial;
	
	/**
	 * The AdmobAdView constructor.<br>
	 * Creates an AdMob interstitial ad and starts loading it; the ad is shown once it has been received.<br>
	 * 
	 * @param ctx The application context in which the <code>EvsalinView</code> is shown.
	 * @param loadingCompletedHandler The handler notified once the ad request has been started.
	 * @param animationListener The animation to be shown on ad rendering.
	 * @param madView The <code>EvsalinView</code> view that uses this as its ad.
	 */
	@SuppressWarnings("deprecation")
	public AdmobAdView(Context ctx, Handler loadingCompletedHandler, EvsalinView.AnimationEndListener animationListener, EvsalinView madView) {
		super(ctx);
		mLoadCompleteH = loadingCompletedHandler;
		mAdmView = madView;		
		
		// The context must be an Activity, because the interstitial is built from one. Any other
		// Context fails this cast with ClassCastException.
		Activity act = (Activity) ctx;
		//Create an interstitial ad
		interstitial = new InterstitialAd(act, EvsalinConstants.ADMOB_PUBLISHER_ID);
		// The listener is set before loadAd so that onReceiveAd sees this ad and can show it.
		interstitial.setAdListener(this);
		
	    AdRequest adRequest = new AdRequest();
		interstitial.loadAd(adRequest);
		
		// The handler is told as soon as the request starts, not when the ad arrives, so message 0
		// does not mean an ad is on screen.
		if(mLoadCompleteH != null) {
			mLoadCompleteH.sendEmptyMessage(0);
		}
		// EvsalinAdStart reads this flag in onAdmCompleted to skip its next onRestart, so that
		// coming back from the interstitial does not count as a step.
		mAdmView.bIsThirdPartyInterstitial = true;
		
	}
	
	/**
     * {@inheritDoc}
     */
	@Override
	public void onDismissScreen(Ad ad) {
		System.out.println("ntered into onDismissScreen");
		// The caller is told the ad is complete before fetching stops and adMobAdClose runs.
		this.setVisibility(View.GONE);
		if(EvsalinView.getEvsalinViewCallbackListener() != null)
			EvsalinView.getEvsalinViewCallbackListener().onAdmCompleted();
		mAdmView.setFetchingAdsEnabled(false);
		mAdmView.adMobAdClose();
		this.setVisibility(View.GONE);
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		// No interstitial will be shown, so the ad is over as if it had been dismissed.
		onDismissScreen(ad);
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public void onLeaveApplication(Ad ad) {
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public void onPresentScreen(Ad ad) {
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public void onReceiveAd(Ad ad) {
		System.out.println("ntered into onRecivereAd");
		// Only the interstitial created here is shown. Other ads that report to this listener are
		// ignored.
		if (ad == interstitial) {
		      interstitial.show();
		    }
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public void destroy() {
		super.destroy();
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public void requestBannerAd(CustomEventBannerListener listener,
			Activity activity, String label, String serverParameter, AdSize adSize,
			MediationAdRequest request, Object customEventExtra) {
	}
}
