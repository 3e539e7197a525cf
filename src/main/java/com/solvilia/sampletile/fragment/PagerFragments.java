/*
 * Shows one mode on the dashboard, with the mode taken from the arguments in onCreate.
 * onCreateView fills in the parts that never change (icon, name and target), while refresh fills
 * in the best score and the ownership state. onResume calls refresh, and DashboardActivity may
 * call it too. onClick either starts the game or asks the host activity to buy the mode.
 */
package com.solvilia.sampletile.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilia.sampletile.GameActivity;
import com.solvilia.sampletile.R;
import com.solvilia.sampletile.billing.AdRemovalChecker;
import com.solvilia.sampletile.engine.TileModes;

/**
 * One dashboard page: the mode's icon, name, target and best score, and Play, or Buy at the saved
 * price while a paid mode isn't owned.
 */
public class PagerFragments extends Fragment implements View.OnClickListener {

    /**
     * This default holds only until onCreate copies the mode from the arguments.
     */
    int gameType = 1;

    public static PagerFragments newInstance(int gameType) {
        PagerFragments fragment = new PagerFragments();
        Bundle args = new Bundle();
        args.putInt("game_type", gameType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameType = getArguments().getInt("game_type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pager_page, container, false);
        ((ImageView) v.findViewById(R.id.pager_icon)).setImageResource(TileModes.getModeIconRes(gameType));
        ((TextView) v.findViewById(R.id.pager_name)).setText(TileModes.getModeNameRes(gameType));
        ((TextView) v.findViewById(R.id.pager_target)).setText(
                getString(R.string.pager_target, TileModes.getModeTarget(gameType)));
        // Both buttons share this listener, and onClick tells them apart by view id.
        v.findViewById(R.id.pager_play).setOnClickListener(this);
        v.findViewById(R.id.pager_buy).setOnClickListener(this);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The best score may have changed in a game started from this page.
        refresh();
    }

    /**
     * Reads the best score and whether the mode is owned again.
     */
    public void refresh() {
        View v = getView();
        // The page gets its view later than DashboardActivity may call this; onResume reads then.
        if (v == null)
            return;

        // The key is the mode key plus "highscore", the same one BaseGame saves its best score
        // under, so a game just played shows here on resume.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        ((TextView) v.findViewById(R.id.pager_best)).setText(getString(R.string.pager_best,
                sp.getInt(TileModes.getModeKey(gameType) + "highscore", 0)));

        // Any one of three facts makes the mode owned: it is a free mode, its own SKU was bought,
        // or the "all_mode" SKU was bought.
        boolean owned = AdRemovalChecker.isFreeMode(gameType)
                || AdRemovalChecker.isPurchased(getActivity(), AdRemovalChecker.getSku(gameType))
                || AdRemovalChecker.isPurchased(getActivity(), "all_mode");
        Button buy = (Button) v.findViewById(R.id.pager_buy);
        // The price text is set only when Buy will be shown, so an owned mode never looks up a
        // price.
        if (!owned) {
            buy.setText(getString(R.string.pager_buy,
                    AdRemovalChecker.getPrice(getActivity(), AdRemovalChecker.getSku(gameType))));
        }
        // Buy and Play always take opposite visibility, so exactly one of them is shown.
        buy.setVisibility(owned ? View.GONE : View.VISIBLE);
        v.findViewById(R.id.pager_play).setVisibility(owned ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Any other id falls to the purchase branch, and that branch casts the host activity to
        // SignInListener, so the host must implement it or the click throws ClassCastException.
        if (v.getId() == R.id.pager_play) {
            Intent intent = new Intent(getActivity(), GameActivity.class);
            intent.putExtra("game_type", gameType);
            startActivity(intent);
        } else {
            ((SignInListener) getActivity()).purchaseItem(gameType, AdRemovalChecker.getSku(gameType));
        }
    }
}
