package com.android.common.lib.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.android.common.lib.ui.widget.adapter.SelectableAdapter;

/**
 * The tabs of a tab bar (one selectable view each) and the fragment page of each tab.
 */
public abstract class TabFragmentAdapter extends SelectableAdapter {

    /**
     * The page of tab index; asked once per page, when the pager first needs it.
     */
    public abstract Fragment getFragmentPage(int index);

    /**
     * A pager adapter with one page per tab, from getFragmentPage.
     */
    public PagerAdapter newPagerAdapter(FragmentManager fm) {
        return new FragmentPagerAdapter(fm) {
            @Override
            public Fragment getItem(int position) {
                return getFragmentPage(position);
            }

            @Override
            public int getCount() {
                return TabFragmentAdapter.this.getCount();
            }
        };
    }
}
