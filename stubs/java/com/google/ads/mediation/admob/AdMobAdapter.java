// Stand-in for the Google Mobile Ads SDK: the AdMob adapter class, a key for network extras only.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
