/*
 * Forwards each tick message to the owning TimedGame's onTick, which decides whether to schedule
 * the next tick; other message codes are ignored.
 */
package com.solvilia.sampletile.engine;

import android.os.Handler;
import android.os.Message;

/**
 * Message handler
 */
class TimedGameHandler extends Handler {
    final static int MSG_TICK = 0x101;

    final TimedGame owner;

    TimedGameHandler(TimedGame owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_TICK: {
                owner.onTick();
                break;
            }
        }
    }
}
