/*
 * A GameOneFortyFourView whose touches go through a HelpTapListener, so each tap plays a random
 * move. Its resume and pause also start and stop the game.
 */
package com.solvilia.sampletile.help;

import android.content.Context;
import android.util.AttributeSet;

import com.solvilia.sampletile.GameOneFortyFourView;

public class HelpGameOneFortyFourView extends GameOneFortyFourView {

    public HelpGameOneFortyFourView(Context context) {
        super(context);
    }

    public HelpGameOneFortyFourView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HelpGameOneFortyFourView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initTouchListener() {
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
        // Mirrors resume in reverse: the game is paused first and then stopped.
        game.pause();
        game.stop();
    }
}
