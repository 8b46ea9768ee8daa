/*
 * Constructing the view starts a background thread. It checks connectivity, requests the ad server
 * with the static settings, parses the reply as VAST and hands the first Ad to vShowAd on the main
 * thread. Every path through the fetch ends in a single runnable posted through mHandler: no
 * network, a non-200 status, an exception, or the ad itself. The static settings and listener are
 * read when that thread runs, so they must be set before a view is created, and they apply to
 * every view.
 */
package com.evsalin.sdk.lib.and;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Fetches one ad from the Evsalin ad server when created, off the main thread, and shows it: a
 * VAST video ad as an EvsalinVideoView, or the third-party interstitial when the server has no
 * ad. Results and errors reach the EvsalinViewCallback on the main thread.
 */
public class EvsalinView extends RelativeLayout {

	private static String LOGTAG = "EvsalinView";

	/* Seconds before the video ad gets its close button */
	static int iAdInternalTimeout = 5;

	/**
	 * Static request settings shared by every EvsalinView and read by each fetch thread.
	 */
	private static String sAppID = "";
	/**
	 * Sent unchanged as the adtype query parameter.
	 */
	private static int iAdType = 0;
	/* Request timeout in seconds */
	private static int iTimeout = 20;
	private static String sParID = "";
	/**
	 * A single static listener for all views; each posted callback checks it for null when it
	 * runs, so clearing it silences results still pending.
	 */
	private static EvsalinViewCallback mCallbackListener = null;

	/* Set by AdmobAdView when the third-party interstitial stands in for an Evsalin ad */
	public boolean bIsThirdPartyInterstitial = false;
	/**
	 * Checked only when a fetched result is about to be shown; false drops that result, but the
	 * request still runs.
	 */
	private boolean bFetchingAdsEnabled = true;
	private AdmobAdView mThirdPartyView = null;

	/* Load handler of the ad views: message 0 reports the ad as loaded */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Any other message code is ignored; the loaded callback always reports success
			// together with this view.
			if (msg.what == 0 && mCallbackListener != null)
				mCallbackListener.onAdmAdLoaded(true, EvsalinView.this);
		}
	};

	public interface AnimationEndListener {
	}

	public static void setAppID(String appID) {
		sAppID = appID;
	}

	public static void setAdType(int adType) {
		iAdType = adType;
	}

	public static int getAdType() {
		return iAdType;
	}

	public static void setTimeout(int seconds) {
		iTimeout = seconds;
	}

	public static void vSetParID(String parID) {
		sParID = parID;
	}

	public static void setEvsalinViewCallbackListener(EvsalinViewCallback listener) {
		mCallbackListener = listener;
	}

	public static EvsalinViewCallback getEvsalinViewCallbackListener() {
		return mCallbackListener;
	}

	/**
	 * The fetch starts here, so settings and listener have to be in place before construction.
	 */
	public EvsalinView(Context context) {
		super(context);
		new Thread(new Runnable() {
			public void run() {
				fetchAd();
			}
		}).start();
	}

	private void fetchAd() {
		try {
			// No active network gives null; a network that is still connecting fails isConnected
			// and also counts as offline.
			NetworkInfo network = ((ConnectivityManager) getContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if (network == null || !network.isConnected()) {
				answerNoNetwork();
				return;
			}
			// Both ids are URL-encoded and adType is a plain int; an app id of "a b" is sent as
			// appid=a+b.
			String url = EvsalinConstants.AD_SERVER_URL + "?appid=" + URLEncoder.encode(sAppID, "UTF-8")
					+ "&adtype=" + iAdType + "&parid=" + URLEncoder.encode(sParID, "UTF-8");
			// Final so that the status-code runnable below can capture them.
			final int status;
			final String body;
			try {
				HttpURLConnection conn = connect(url);
				status = conn.getResponseCode();
				// Statuses of 400 and above carry their body on the error stream, which may be
				// absent; read() turns that into an empty body.
				body = read(status < 400 ? conn.getInputStream() : conn.getErrorStream());
				conn.disconnect();
			} catch (IOException e) {
				EvsalinUtil.logMessage(LOGTAG, Log.ERROR, "No connection: " + e);
				answerNoNetwork();
				return;
			}
			// Any status but 200, such as 204 or 404, goes to onAdmIllegalHttpStatusCode with the
			// body read above.
			if (status != 200) {
				mHandler.post(new Runnable() {
					public void run() {
						if (mCallbackListener != null) mCallbackListener.onAdmIllegalHttpStatusCode(status, body);
					}
				});
				return;
			}
			// Malformed XML throws here and ends in onAdmException.
			Document vast = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(body)));
			// A well-formed document with another root element takes the same exception path as
			// malformed XML.
			if (!"VAST".equals(vast.getDocumentElement().getTagName()))
				throw new IOException("Not a VAST document");
			NodeList ads = vast.getElementsByTagName("Ad");
			// Only the first Ad is used; a VAST with no Ad element gives null, which vShowAd turns
			// into the third-party interstitial.
			final EvsalinAd ad = ads.getLength() == 0 ? null : new EvsalinAd((Element) ads.item(0));
			mHandler.post(new Runnable() {
				public void run() {
					vShowAd(ad);
				}
			});
		} catch (final Exception e) {
			mHandler.post(new Runnable() {
				public void run() {
					if (mCallbackListener != null) mCallbackListener.onAdmException(e);
				}
			});
		}
	}

	private void answerNoNetwork() {
		mHandler.post(new Runnable() {
			public void run() {
				if (mCallbackListener != null) mCallbackListener.onAdmErrorNoNetwork();
			}
		});
	}

	/* A GET to url with the request timeout applied */
	private static HttpURLConnection connect(String url) throws IOException {
		// openConnection does not connect yet, so the timeouts set next apply to the request that
		// getResponseCode sends.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Seconds to milliseconds: the default of 20 gives 20000 ms for connecting and again for
		// each wait on a read.
		conn.setConnectTimeout(iTimeout * 1000);
		conn.setReadTimeout(iTimeout * 1000);
		return conn;
	}

	private static String read(InputStream in) throws IOException {
		// No error stream means an empty body, not a failure.
		if (in == null) return "";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
		in.close();
		// The bytes are decoded only once the whole body is in, so a multibyte character split
		// across two reads stays intact.
		return out.toString("UTF-8");
	}

	/* Shows the video ad, or the third-party interstitial when ad is null */
	private void vShowAd(EvsalinAd ad) {
		// A view whose fetching was disabled before the answer came shows nothing and reports
		// nothing.
		if (!bFetchingAdsEnabled) return;
		if (ad != null) {
			// The video view is neither kept nor added here; it receives this view, the current
			// size and mHandler.
			new EvsalinVideoView(getContext(), getWidth(), getHeight(), ad, mHandler, null, this);
		} else {
			// Kept so that adMobAdClose can remove it later.
			mThirdPartyView = new AdmobAdView(getContext(), mHandler, null, this);
			addView(mThirdPartyView);
		}
	}

	void vAddView(View view) {
		// Clears earlier content so that the ad fills the view alone.
		removeAllViews();
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	void vAddCloseButton() {
		Button close = new Button(getContext());
		close.setText("Close");
		close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				vCloseView();
			}
		});
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Top-right corner, over the ad added by vAddView.
		lp.addRule(ALIGN_PARENT_TOP);
		lp.addRule(ALIGN_PARENT_RIGHT);
		addView(close, lp);
	}

	/* Removes the ad and reports it as completed */
	void vCloseView() {
		// Removing every child takes the close button away along with the ad.
		removeAllViews();
		if (mCallbackListener != null) mCallbackListener.onAdmCompleted();
	}

	/* Sends a GET to a tracking url; called off the main thread */
	void vSendTracking(String url, String event) {
		// Failures are only logged, so tracking never reaches the callback.
		try {
			HttpURLConnection conn = connect(url);
			// getResponseCode sends the request; the body is never read.
			EvsalinUtil.logMessage(LOGTAG, Log.DEBUG, "Tracking " + event + ": " + conn.getResponseCode());
			conn.disconnect();
		} catch (Exception e) {
			EvsalinUtil.logMessage(LOGTAG, Log.ERROR, "Tracking " + event + " failed: " + e);
		}
	}

	void setFetchingAdsEnabled(boolean enabled) {
		bFetchingAdsEnabled = enabled;
	}

	void adMobAdClose() {
		removeView(mThirdPartyView);
		mThirdPartyView = null;
	}
}
