/*
 * Classic rules: new tiles are 2 or 4, play starts from a single 2, tiles score by their base-2
 * logarithm, and a value v is shown as 2 to the power v.
 */
package com.solvilia.sampletile.engine;

import android.content.Context;

import com.solvilia.sampletile.GameView;

/**
 * Classic 2048 game
 */
public class DefaultGame extends BaseGame {
    public DefaultGame(Context context, GameView gameView) {
        super(context, gameView);
        mode = 1;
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
        // Index of the highest set bit, e.g. 8 has 28 leading zeros, so 31 - 28 = 3.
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
