/*
 * Hosts the help demo screen for one game mode. onCreate reads the mode from the launching intent,
 * titles the screen with that mode's name, and places a HelpGameFragment for the same mode in the
 * fragment container.
 */
package com.solvilia.sampletile.help;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.solvilia.sampletile.AdBaseActivity;
import com.solvilia.sampletile.R;
import com.solvilia.sampletile.engine.TileModes;
import com.solvilia.sampletile.widget.BitmapCache;
import com.solvilia.sampletile.widget.TileLog;

public class HelpGameActivity extends AdBaseActivity {

    public static final String tag = HelpGameActivity.class.getSimpleName();
    int gameType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TileLog.debug(tag, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_main);

        // Falls back to mode 1 when the intent carries no "game_type" extra.
        gameType = getIntent().getIntExtra("game_type", 1);
        setTitle(getString(R.string.s_trial, getString(TileModes.getModeNameRes(gameType))));

        HelpGameFragment fragment = HelpGameFragment.newInstance(gameType);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, HelpGameFragment.tag);
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        TileLog.debug(tag, "onDestroy");
        // BitmapCache is static, so this drops the cached bitmaps of every screen, not only this
        // one.
        BitmapCache.clear();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish() so that this exit animation is used in place of the
        // default one.
        overridePendingTransition(R.animator.enter_from_left, R.animator.exit_to_right);
    }

    @Override
    protected boolean isAdSupported() {
        return true;
    }
}
