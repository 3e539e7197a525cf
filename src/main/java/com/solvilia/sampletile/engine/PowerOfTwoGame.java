/*
 * Uses the classic scoring, 2-or-4 spawning, single-2 start and 2-to-the-v display, but extends
 * AutoMoveGame, so moves also come from the auto-move timer.
 */
package com.solvilia.sampletile.engine;

import android.content.Context;

import com.solvilia.sampletile.GameView;

/**
 * Power-of-two game that moves on its own after a timeout
 */
public class PowerOfTwoGame extends AutoMoveGame {
    public PowerOfTwoGame(Context context, GameView gameView) {
        super(context, gameView);
    }

    @Override
    public int scoreFor(int num) {
        // The maximum tile value is scored by maxTileScore instead of by its logarithm.
        if (num == maxTileValue()) {
            return maxTileScore();
        } else if (num > 1) {
            return log2(num);
        } else {
            return 0;
        }
    }

    @Override
    protected int spawnValue() {
        return Math.random() < 0.9 ? 2 : 4;
    }

    int log2(int num) {
        if (num <= 0) {
            throw new IllegalArgumentException("Trying to get log of negative number");
        }
        // Highest set bit, e.g. 16 -> 31 - 27 = 4; zero or negative input throws.
        return 31 - Integer.numberOfLeadingZeros(num);
    }

    @Override
    public String formatValue(int val) {
        return val > 0 ? "" + (int)Math.pow(2, val) : "";
    }

    @Override
    public String initialLayout(int dimension) {
        String layout = "2,";
        for (int i = 1; i < dimension * dimension; ++i) {
            layout += "0,";
        }
        return layout;
    }
}
