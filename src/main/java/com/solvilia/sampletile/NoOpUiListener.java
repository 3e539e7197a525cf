/*
 * UiUpdateListener for GameFragment whose onUpdate() does nothing, so purchase updates cause no UI
 * change.
 */
package com.solvilia.sampletile;

class NoOpUiListener implements UiUpdateListener {

    final GameFragment gameFragment;

    NoOpUiListener(GameFragment gameFragment) {
        this.gameFragment = gameFragment;
    }

    @Override
    public void onUpdate() {
        // NO-OOOOOOOOOP
    }

}
