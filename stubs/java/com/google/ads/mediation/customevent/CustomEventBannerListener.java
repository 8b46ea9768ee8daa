// Stand-in for the old AdMob SDK's custom event banner listener (not rebuilt): nothing calls it here.
package com.google.ads.mediation.customevent;

public interface CustomEventBannerListener {
}
