/*
 * Debug and error logging, with "Tile " prefixed to the tag. enabled is a false constant, so both
 * methods log nothing.
 */
package com.solvilia.sampletile.widget;

import android.util.Log;

public class TileLog {

    private static final Boolean enabled = false;

    public static void debug(String tag, String log) {
        if (enabled) {
            Log.d("Tile " + tag, log);
        }
    }

    public static void error(String tag, String log) {
        if (enabled) {
            Log.e("Tile " + tag, log);
        }
    }
}
