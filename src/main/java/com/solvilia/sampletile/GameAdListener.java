/*
 * Listens to the game fragment's interstitial ad and updates the two flags that scheduleAd()
 * checks. A load clears both adAllowed and adRequested, a failure clears only adRequested so
 * another request can be sent, and opening the ad sets adAllowed again.
 */
package com.solvilia.sampletile;

import com.google.android.gms.ads.AdListener;
import com.solvilia.sampletile.widget.TileLog;

class GameAdListener extends AdListener {

    final GameFragment gameFragment;

    GameAdListener(GameFragment gameFragment) {
        this.gameFragment = gameFragment;
    }

    @Override
    public void onAdLoaded() {
        TileLog.debug(GameFragment.TAG, "Ad loaded");
        // While a loaded ad waits to be shown, scheduleAd() sends no new request.
        gameFragment.adAllowed = false;
        gameFragment.adRequested = false;
        super.onAdLoaded();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        TileLog.debug(GameFragment.TAG, "Ad loading failed errorcode: " + errorCode);
        gameFragment.adRequested = false;
        super.onAdFailedToLoad(errorCode);
    }

    @Override
    public void onAdOpened() {
        gameFragment.adAllowed = true;
        TileLog.debug(GameFragment.TAG, "onAdOpened");
        super.onAdOpened();
    }

}
