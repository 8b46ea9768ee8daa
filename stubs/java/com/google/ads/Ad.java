// Stand-in for the old AdMob SDK (not rebuilt): something that loads an ad and answers an AdListener.
package com.google.ads;

public interface Ad {
}
