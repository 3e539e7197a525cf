/*
 * Classic rules on a grid of side 5, with mode 4 and that mode's target taken from TileModes.
 */
package com.solvilia.sampletile.engine;

import android.content.Context;

import com.solvilia.sampletile.GameView;

public class FourByFourGame extends DefaultGame {
    public FourByFourGame(Context context, GameView gameView) {
        super(context, gameView);
        size = 5;
        mode = 4;
        target = TileModes.getModeTarget(mode);
    }
}
