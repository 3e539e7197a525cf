package com.solvilia.sampletile.engine;

import android.content.Context;
import android.os.Handler;

import com.solvilia.sampletile.GameView;

/**
 * Game that advances a turn by itself whenever the player has been idle for the scheduled delay.
 */
public abstract class AutoMoveGame extends BaseGame {

    /**
     * Handler for the auto-move timer.
     */
    Handler timeoutHandler;

    public AutoMoveGame(Context context, GameView view) {
        super(context, view);
        mode = 5;
        timeoutHandler = new AutoMoveHandler(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Kick-off timer
        scheduleCheck(3000);
    }

    @Override
    public void onReset() {
        super.onReset();

        // Kick-off timer
        scheduleCheck(3000);
    }

    /**
     * Schedules a check for automatically moving the tiles
     * @param delay time in ms
     */
    void scheduleCheck(int delay) {
        // Dropping any pending check first keeps exactly one auto-move timer queued, so repeated
        // starts or resets never stack extra moves.
        timeoutHandler.removeMessages(AutoMoveHandler.MSG_AUTO_MOVE_TILES);
        timeoutHandler.sendEmptyMessageDelayed(
                AutoMoveHandler.MSG_AUTO_MOVE_TILES, delay);
    }

    /**
     * Shift to one move on time-out.
     *
     * @return true if still running, false if game is over
     */
    final boolean autoMove() {
        // A full grid ends the game here; no further check is scheduled because the handler only
        // reschedules on true.
        if (!grid.isFull()) {
            advanceTurn();
            view.restartTimer();

            return true;
        } else {
            // game over
            state = 2;
            view.invalidate();
            return false;
        }



    }

    @Override
    public void cancelTimer() {
        timeoutHandler.removeMessages(AutoMoveHandler.MSG_AUTO_MOVE_TILES);
    }



}
