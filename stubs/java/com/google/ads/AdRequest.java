// Stand-in for the old AdMob SDK (not rebuilt): an ad request carries nothing here.
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		INVALID_REQUEST
	}
}
