// Stand-in for the old Flurry ads SDK (not rebuilt): ad sizes.
package com.flurry.android;

public enum FlurryAdSize {
	FULLSCREEN
}
