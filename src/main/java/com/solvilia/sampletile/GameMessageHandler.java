/*
 * Sends ad requests for GameFragment on the thread whose looper this handler uses. Message 1 marks
 * adRequested and starts loading the interstitial, and the outcome arrives at GameAdListener.
 */
package com.solvilia.sampletile;

import android.os.Handler;
import android.os.Message;

import com.google.android.gms.ads.AdRequest;

class GameMessageHandler extends Handler {

    final GameFragment gameFragment;

    GameMessageHandler(GameFragment gameFragment) {
        this.gameFragment = gameFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                AdRequest adRequest = new AdRequest.Builder().build();
                // Set before loading so that scheduleAd() sends no second request while this one
                // is in flight.
                gameFragment.adRequested = true;
                gameFragment.interstitialAd.loadAd(adRequest);
                break;
        }
    }

}
