/*
 * Stand-in for Google Play services' AdListener (play-services-ads): what an InterstitialAd tells
 * about its ad. Each callback does nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }
}
