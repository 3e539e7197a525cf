/*
 * A marker interface that adds no methods to ViewPager.OnPageChangeListener.
 */
package com.solvilia.sampletile.pager;

import android.support.v4.view.ViewPager;

public interface PagerPageListener extends ViewPager.OnPageChangeListener {

}
