/*
 * Turns a swipe on a game view into one board move, chosen from the drag direction once the finger
 * has travelled at least 50 units.
 */
package com.solvilia.sampletile.widget;

import android.view.MotionEvent;
import android.view.View;

import com.solvilia.sampletile.GameView;

public class SwipeListener implements View.OnTouchListener {

    public static final String tag = SwipeListener.class.getSimpleName();
    float downX, downY;
    float upX, upY;
    float touchX, touchY;
    float deltaX, deltaY;
    boolean tracking = false;
    /**
     * tangent is tan(52.5°), about 1.303. A drag counts as horizontal when |deltaX| is at least
     * 1.303 times |deltaY|, that is, within 37.5° of the x axis; vertical drags are judged the
     * same way.
     */
    double angleDegrees = 52.5;
    double tangent = Math.tan(Math.PI * angleDegrees / 180);
    GameView gameView;

    /**
     * Custom view OnTouch listener swipe listener
     */
    public SwipeListener(GameView gameView) {
        this.gameView = gameView;
        TileLog.debug(tag, "ratio: " + tangent);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        TileLog.debug(tag, "onTouch");
        boolean handled = false;

        touchX = event.getX();
        touchY = event.getY();

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            TileLog.debug(tag, "ACTION_DOWN: (" + touchX + "," + touchY + ")");

            downX = touchX;
            downY = touchY;
            tracking = true;
            handled = true;
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            deltaX = touchX - downX;
            deltaY = touchY - downY;

            // Example: deltaX 60 and deltaY 20 give a length of about 63, which is over 50, and 60
            // ≥ 1.303 × 20, so move(2) is called.
            if (tracking && Math.hypot(deltaX, deltaY) >= 50.0f) {

                if (Math.abs(deltaX) >= (tangent * Math.abs(deltaY))) {
                    gameView.move(deltaX > 0 ? 2 : 0);
                }
                else if (Math.abs(deltaY) >= (tangent * Math.abs(deltaX))) {
                    // View y grows downward, so a downward drag gives 3 and an upward drag gives
                    // 1; above, right gives 2 and left gives 0.
                    gameView.move(deltaY > 0 ? 3 : 1);
                }
                // Cleared even when neither test passes, so a drag between 37.5° and 52.5° from an
                // axis plays no move for the rest of that press.
                tracking = false;
            }
            handled = true;
            break;
        }
        case MotionEvent.ACTION_UP: {
            TileLog.debug(tag, "ACTION_UP: (" + touchX + "," + touchY + ")");
            if (tracking) {
                upX = touchX;
                upY = touchY;
                tracking = false;
            }
            handled = true;
            break;
        }
        }

        return handled;
    }

}
