/*
 * Calls GameFragment.shareScreenshot() when the view it is attached to, the floating action
 * button, is clicked.
 */
package com.solvilia.sampletile;

import android.view.View;

class GameFabClickListener implements View.OnClickListener {

    final GameFragment gameFragment;

    GameFabClickListener(GameFragment gameFragment) {
        this.gameFragment = gameFragment;
    }

    @Override
    public void onClick(View v) {
        gameFragment.shareScreenshot();
    }

}
