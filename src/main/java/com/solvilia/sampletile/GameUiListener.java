package com.solvilia.sampletile;

/**
 * An observer to receive game's over and milestone events from game engine
 */
public interface GameUiListener {

    void setScore(int score);

    void setHighScore(int score);

    void showMilestone(int score, int time);

    /**
     * Implementations may get this more than once per game and should not stack dialogs.
     */
    void showGameOver(int score, int highScore, int highestTile);

    void updateTimer(long millisUntilFinished);

    void setUndoAvailable(boolean undoAvailable);

}
