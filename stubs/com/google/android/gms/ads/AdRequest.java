/*
 * Stand-in for Google Play services' AdRequest (play-services-ads) and its Builder: a request for
 * an ad, which InterstitialAd.loadAd takes. The code asks for no targeting, so it carries nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
