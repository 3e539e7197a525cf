package com.solvilia.sampletile.engine;

import android.content.Context;

import com.solvilia.sampletile.GameView;

/**
 * Classic game with a blocked tile: one stone, which never moves or merges, on a random cell of
 * each new board.
 */
public class VariantGame extends DefaultGame {
    public VariantGame(Context context, GameView gameView) {
        super(context, gameView);
        mode = 2;
        target = TileModes.getModeTarget(mode);
    }

    @Override
    public String initialLayout(int dimension) {
        // The first cell holds the starting tile, so the stone takes one of the others.
        int stone = 1 + (int) (Math.random() * (dimension * dimension - 1));
        String layout = "2,";
        for (int i = 1; i < dimension * dimension; ++i) {
            layout += (i == stone ? maxTileValue() : 0) + ",";
        }
        return layout;
    }
}
