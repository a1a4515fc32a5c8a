package com.android.common.lib.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.common.lib.ui.ViewPagerTabFragmentLayoutCreator;
import com.android.common.lib.ui.widget.ImprovedViewPager;
import com.android.common.lib.ui.widget.TabListBar;

/**
 * Fragment pages with a tab bar, as a fragment: the pages are child fragments. Set the layout
 * creator and the tab adapter before the fragment is added.
 */
public class FragmentViewPagerTabFragment extends BaseFragment {

    private ViewPagerTabFragmentLayoutCreator creator;
    private TabFragmentAdapter adapter;
    private boolean scrollable = true;
    private TabListBar.OnSelectedTabChangedListener l;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(creator.getLayout(), container, false);
        ImprovedViewPager vp = (ImprovedViewPager) view.findViewById(creator.getViewPagerId());
        TabListBar bar = (TabListBar) view.findViewById(creator.getTabListBarId());
        vp.setScrollable(scrollable);
        vp.setAdapter(adapter.newPagerAdapter(getChildFragmentManager()));
        bar.setAdapter(adapter);
        // The first page is shown without a call to the listener.
        bar.setSelectedTab(vp.getCurrentItem());
        bar.setViewPager(vp);
        bar.setOnSelectedTabChangedListener(l);
        return view;
    }

    public void setLayoutCreator(ViewPagerTabFragmentLayoutCreator creator) {
        this.creator = creator;
    }

    public void setTabFragmentAdapter(TabFragmentAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * False: pages change only through the tab bar, not by swiping.
     */
    public void setViewPagerScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setOnSelectedTabChangedListener(TabListBar.OnSelectedTabChangedListener l) {
        this.l = l;
    }
}
