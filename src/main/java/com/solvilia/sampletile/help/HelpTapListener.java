/*
 * Turns each tap on a game view into one move in a random direction; how far the finger travels is
 * ignored.
 */
package com.solvilia.sampletile.help;

import android.view.MotionEvent;
import android.view.View;

import com.solvilia.sampletile.GameView;

public class HelpTapListener implements View.OnTouchListener {

    public static final String tag = HelpTapListener.class.getSimpleName();
    /**
     * Set on ACTION_DOWN, so an ACTION_UP that arrives without its own press makes no move.
     */
    boolean pressed;
    GameView gameView;

    public HelpTapListener(GameView gameView) {
        this.gameView = gameView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = false;

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            pressed = true;
            // Consuming the down event is what makes Android deliver the rest of the gesture,
            // including ACTION_UP, to this listener.
            handled = true;
            break;
        case MotionEvent.ACTION_UP:
            // a tap moves the board in a random direction
            if (pressed) {
                // Math.random() is below 1, so the direction code is 0 to 3, each with equal odds.
                gameView.move((int) (Math.random() * 4));
            }
            pressed = false;
            handled = true;
            break;
        }
        return handled;
    }
}
