package com.android.common.lib.ui;

/**
 * Names the layout of a tab page screen and the ids of its ViewPager (an ImprovedViewPager) and
 * of its TabListBar inside that layout.
 */
public interface ViewPagerTabFragmentLayoutCreator {

    int getLayout();

    int getViewPagerId();

    int getTabListBarId();
}
