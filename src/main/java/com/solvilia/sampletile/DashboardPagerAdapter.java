package com.solvilia.sampletile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solvilia.sampletile.engine.TileModes;
import com.solvilia.sampletile.fragment.PagerFragments;

/**
 * Pages over TileModes.TILE_VALUES, one fragment per mode, so a position maps straight to that
 * array's index.
 */
class DashboardPagerAdapter extends FragmentPagerAdapter {

    final DashboardActivity activity;

    public DashboardPagerAdapter(DashboardActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return PagerFragments.newInstance(TileModes.TILE_VALUES[position]);
    }

    @Override
    public int getCount() {
        // The page count has to match the array length, or getItem() would index past its end.
        return TileModes.TILE_VALUES.length;
    }

}
