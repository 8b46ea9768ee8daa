// Stand-in for the old AdMob SDK's mediation request (not rebuilt): it carries nothing here.
package com.google.ads.mediation;

public class MediationAdRequest {
}
