package com.solvilia.sampletile;

/**
 * An observer to receive notification when Activity needs to update UI
 */
public interface UiUpdateListener {
    /**
     * Called with no arguments; listeners re-read whatever state they show.
     */
    void onUpdate();
}
