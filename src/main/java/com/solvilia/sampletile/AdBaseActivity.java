/*
 * Applies the dark theme when night mode is set, then, once the activity is created, loads one
 * interstitial ad and shows it, if it has loaded, when the user presses back. Ads are off unless a
 * subclass overrides isAdSupported(), and they are requested only on API above 8 when no ad
 * removal has been recorded.
 */
package com.solvilia.sampletile;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.solvilia.sampletile.billing.AdRemovalChecker;
import com.solvilia.sampletile.utils.AndroidVersion;
import com.solvilia.sampletile.utils.PagePrefs;

public abstract class AdBaseActivity extends AppCompatActivity {

    InterstitialAd interstitialAd;
    String adUnitId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate() so that it applies to the views the activity
        // creates afterwards.
        if (PagePrefs.isNightMode(this))
            setTheme(R.style.AppThemeDark);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        loadAd();
    }

    protected boolean isAdSupported() {
        return false;
    }

    private void loadAd() {
        // Every condition must hold for an ad to be built and requested; otherwise interstitialAd
        // stays null.
        if (isAdSupported() && AndroidVersion.isApiAbove8() && !AdRemovalChecker.isAdRemoved(this)) {
            adUnitId = getResources().getString(R.string.ad_unit_id);
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(adUnitId);
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    public void showAd() {
        // The null check covers the case where loadAd() skipped creating the ad, for example after
        // ad removal.
        if (isAdSupported() && AndroidVersion.isApiAbove8() && interstitialAd != null) {
            if (interstitialAd.isLoaded())
                interstitialAd.show();
        }
    }

    @Override
    public void onBackPressed() {
        // The ad is shown first, and the normal back handling then runs whether or not an ad was
        // shown.
        showAd();
        super.onBackPressed();
    }
}
