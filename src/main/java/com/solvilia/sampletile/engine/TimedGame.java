package com.solvilia.sampletile.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.solvilia.sampletile.GameView;

/**
 * Base class for games using timers
 */
public abstract class TimedGame extends BaseGame {

    /**
     * Handler for the timer ticks.
     */
    Handler timerHandler;

    /**
     * Time left in this game, in ms
     */
    long timeLeft;

    /**
     * Start time in this run.
     */
    long startTime;

    /**
     * Timed modes share mode 8, so their saved time left lives under one preference key.
     */
    public TimedGame(Context context, GameView gameView) {
        super(context, gameView);
        mode = 8;
        timerHandler = new TimedGameHandler(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        String key = TileModes.getModeKey(mode);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Get Time Left, defaults to 60 sec
        timeLeft = pref.getLong(key + "timeLeft", 60000);
        startTicking();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Persist time left
        long timeLeft = this.timeLeft - (System.currentTimeMillis() - startTime);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String key = TileModes.getModeKey(mode);
        // commit writes synchronously so the value is stored before the game stops.
        pref.edit().putLong(key + "timeLeft", timeLeft).commit();
    }

    @Override
    public void onReset() {
        super.onReset();
        // Reset timer
        timeLeft = 60000;
        startTicking();
    }

    /**
     * Set the rough starting time for the timer.
     */
    void startTicking() {
        startTime = System.currentTimeMillis();
        scheduleTick(400);
    }

    /**
     * Schedules the next tick message
     * @param delay of the message
     */
    private void scheduleTick(int delay) {
        // Removing pending ticks first keeps one tick loop running even if startTicking is called
        // twice.
        timerHandler.removeMessages(TimedGameHandler.MSG_TICK);
        timerHandler.sendEmptyMessageDelayed(TimedGameHandler.MSG_TICK, delay);
    }

    /**
     * Ticks the time left
     */
    final void onTick() {
        // Remaining time is measured from the run start, not by subtracting tick intervals, so
        // handler delays cause no drift.
        long timeLeft = this.timeLeft - (System.currentTimeMillis() - startTime);
        if (timeLeft <= 0) {
            // game over
            state = 2;
            view.invalidate();
        } else {
            view.updateElapsed(timeLeft);
            // Ticks stop once time runs out, because only this branch schedules the next one.
            scheduleTick(257);
        }
    }

    @Override
    public void cancelTimer(){
        timerHandler.removeMessages(TimedGameHandler.MSG_TICK);
    }

}
