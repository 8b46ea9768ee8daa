package com.evsalin.sdk.lib.and;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.HashMap;
import java.util.Locale;

/**
 * One video ad read from the Ad element of a VAST document.
 */
public class EvsalinAd {
	private final String mBannerUrl;
	private final String mImpressionTrackingPixel;
	/* Tracking URLs keyed by event name in lower case: start, firstquartile, midpoint, ... */
	final HashMap<String, String> mVastTrackers = new HashMap<String, String>();

	EvsalinAd(Element ad) {
		mBannerUrl = text(ad, "MediaFile");
		mImpressionTrackingPixel = text(ad, "Impression");
		NodeList trackings = ad.getElementsByTagName("Tracking");
		for (int i = 0; i < trackings.getLength(); i++) {
			Element tracking = (Element) trackings.item(i);
			mVastTrackers.put(tracking.getAttribute("event").toLowerCase(Locale.US), tracking.getTextContent().trim());
		}
	}

	private static String text(Element ad, String tag) {
		NodeList nodes = ad.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
	}

	/* The video's media file */
	public String getBannerUrl() {
		return mBannerUrl;
	}

	public String getImpressionTrackingPixel() {
		return mImpressionTrackingPixel;
	}
}
