/*
 * Countdown game on the classic rules: TimedGame sets mode 8 and runs the clock, while this class
 * spawns 2 or 4, starts from one 2 and shows a value v as 2 to the power v.
 */
package com.solvilia.sampletile.engine;

import android.content.Context;

import com.solvilia.sampletile.GameView;

/**
 * Time attack game
 */
public class TimeAttackGame extends TimedGame {
    public TimeAttackGame(Context context, GameView gameView) {
        super(context, gameView);
        // mode is already 8 here, set by the TimedGame constructor.
        target = TileModes.getModeTarget(mode);
    }

    @Override
    protected int spawnValue() {
        return Math.random() < 0.9 ? 2 : 4;
    }

    @Override
    protected String initialLayout(int dimension) {
        String layout = "2,";
        for (int i = 1; i < dimension * dimension; ++i) {
            layout += "0,";
        }
        return layout;
    }

    @Override
    public int scoreFor(int num) {
        // There is no max-tile special case: any value above 1 scores its base-2 logarithm.
        return (num > 1) ? log2(num) : 0;
    }

    @Override
    public String formatValue(int val) {
        return val > 0 ? "" + (int)Math.pow(2, val) : "";
    }

    int log2(int num) {
        if (num <= 0) {
            throw new IllegalArgumentException("Trying to get log of negative number");
        }
        return 31 - Integer.numberOfLeadingZeros(num);
    }
}
