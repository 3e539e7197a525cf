/*
 * Forwards every touch on the fragment's root view to the game view and returns whether the game
 * view handled it.
 */
package com.solvilia.sampletile;

import android.view.MotionEvent;
import android.view.View;

class GameTouchListener implements View.OnTouchListener {

    final GameFragment gameFragment;

    GameTouchListener(GameFragment gameFragment) {
        this.gameFragment = gameFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gameFragment.gameView.dispatchTouchEvent(event);
    }

}
