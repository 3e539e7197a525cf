/*
 * Maps a mode id to a new instance of the game class for that mode, passing the context and view
 * through; ids 2 to 8 each have their own class.
 */
package com.solvilia.sampletile.engine;

import android.content.Context;

import com.solvilia.sampletile.GameView;

/**
 * Game factory
 */
public class GameFactory {
    /**
     * Create a game
     * @param mode mode id
     * @param context
     * @param view
     * @return a game instance
     */
    static public BaseGame create(int mode, Context context, GameView view) {
        BaseGame game = null;
        switch(mode) {
            case 2:
                game = new VariantGame(context, view);
                break;
            case 3:
                game = new TripleGame(context, view);
                break;
            case 4:
                game = new FourByFourGame(context, view);
                break;
            case 5:
                // Mode 5 is the power-of-two game that also moves on a timer.
                game = new PowerOfTwoGame(context, view);
                break;
            case 6:
                game = new FibonacciGame(context, view);
                break;
            case 7:
                game = new LinearGame(context, view);
                break;
            case 8:
                // Mode 8 is the countdown game.
                game = new TimeAttackGame(context, view);
                break;

            // Any other id, 1 included, falls back to DefaultGame, so create never returns null.
            default:
                game = new DefaultGame(context, view);
                break;
        }
        return game;
    }
}
