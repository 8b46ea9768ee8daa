// Stand-in for the old Flurry ads SDK (not rebuilt): the kind of ad a listener is asked about.
package com.flurry.android;

public enum FlurryAdType {
}
