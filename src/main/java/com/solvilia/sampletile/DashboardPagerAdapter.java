package com.solvilia.sampletile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.aj;

import com.solvilia.sampletile.engine.TileModes;
import com.solvilia.sampletile.fragment.PagerFragments;

/**
 * Pages over TileModes.TILE_VALUES, one fragment per mode, so a position maps straight to that
 * array's index.
 */
class DashboardPagerAdapter extends aj {

    final DashboardActivity activity;

    public DashboardPagerAdapter(DashboardActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment a(int position) {
        return PagerFragments.newInstance(TileModes.TILE_VALUES[position]);
    }

    @Override
    public int b() {
        // The page count has to match the array length, or a() would index past its end.
        return TileModes.TILE_VALUES.length;
    }

}
