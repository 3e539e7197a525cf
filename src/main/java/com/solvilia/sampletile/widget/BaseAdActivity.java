/*
 * A base activity that applies the dark theme in night mode and manages one interstitial ad. The
 * ad is requested after creation and shown on back press. Both steps happen only when
 * shouldShowAds returns true, the API check passes and, for loading, ads have not been removed.
 */
package com.solvilia.sampletile.widget;

import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.solvilia.sampletile.R;
import com.solvilia.sampletile.billing.AdRemovalChecker;
import com.solvilia.sampletile.utils.AndroidVersion;
import com.solvilia.sampletile.utils.PagePrefs;

public abstract class BaseAdActivity extends com.google.games.signin.BaseGameActivity {

    InterstitialAd interstitial;
    String adUnitId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and before any view is inflated, or the
        // dark style would not apply.
        if (PagePrefs.isNightMode(this)) {
            setTheme(R.style.AppThemeDark);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        loadInterstitial();
    }

    /**
     * Returns false here, so no ad is loaded or shown unless a subclass overrides this method.
     */
    protected boolean shouldShowAds() {
        return false;
    }

    private void loadInterstitial() {
        if (shouldShowAds() && AndroidVersion.isApiAbove8()
                && !AdRemovalChecker.isAdRemoved(this)) {
            adUnitId = getResources().getString(R.string.ad_unit_id);
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(adUnitId);
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial.loadAd(adRequest);
        }
    }

    public void showInterstitial() {
        // interstitial is created only after the ad-removal check has passed, so this null test
        // also covers removed ads.
        if (shouldShowAds() && AndroidVersion.isApiAbove8()
                && interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    @Override
    public void onBackPressed() {
        showInterstitial();
        // The normal back handling still runs, whether or not an ad was shown.
        super.onBackPressed();
    }
}
