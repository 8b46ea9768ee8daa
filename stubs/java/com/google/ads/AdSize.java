// Stand-in for the old AdMob SDK (not rebuilt): the banner size, 50 dp high.
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize(50);

	final int height;

	private AdSize(int height) {
		this.height = height;
	}
}
