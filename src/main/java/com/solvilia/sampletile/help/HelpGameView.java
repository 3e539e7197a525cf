/*
 * The plain GameView variant of the help board. Taps play random moves through HelpTapListener,
 * and resume and pause also start and stop the game.
 */
package com.solvilia.sampletile.help;

import android.content.Context;
import android.util.AttributeSet;

import com.solvilia.sampletile.GameView;

public class HelpGameView extends GameView {

    public HelpGameView(Context context) {
        super(context);
    }

    public HelpGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HelpGameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initTouchListener() {
        // Stored in the inherited touchListener field in place of whatever listener the parent
        // would install.
        touchListener = new HelpTapListener(this);
        setOnTouchListener(touchListener);
    }

    @Override
    public void resume() {
        game.resume();
        game.start();
    }

    @Override
    public void pause() {
        game.pause();
        game.stop();
    }

}
