/*
 * Turns the delayed auto-move message of an AutoMoveGame into one automatic move, then re-arms the
 * message after 3000 ms while the game goes on.
 */
package com.solvilia.sampletile.engine;

import android.os.Handler;
import android.os.Message;

/**
 * Handler of the messages from AutoMoveGame
 */
class AutoMoveHandler extends Handler {
    final static int MSG_AUTO_MOVE_TILES = 145;
    final AutoMoveGame owner;
    AutoMoveHandler(AutoMoveGame owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_AUTO_MOVE_TILES: {
                if (!owner.isAnimating()) {
                    if (owner.autoMove()) {
                        owner.scheduleCheck(3000);
                    }
                } else {
                    // An animation is still playing, so the check is retried after 300 ms instead
                    // of moving during it.
                    owner.scheduleCheck(300);
                }
                break;
            }
            default:
                break;
        }
    }
}
