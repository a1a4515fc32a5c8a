package com.android.common.lib.ui.activity;

import android.os.Bundle;

import com.android.common.lib.ui.ViewPagerTabFragmentLayoutCreator;
import com.android.common.lib.ui.fragment.TabFragmentAdapter;
import com.android.common.lib.ui.widget.ImprovedViewPager;
import com.android.common.lib.ui.widget.TabListBar;

/**
 * An activity of fragment pages with a tab bar: the layout creator names the layout, the pager and
 * the tab bar; the tab adapter gives the tab views and the page of each tab.
 */
public abstract class BaseViewPagerTabFragmentActivity extends BaseFragmentActivity {

    protected abstract ViewPagerTabFragmentLayoutCreator getLayoutCreator();

    protected abstract TabFragmentAdapter getTabFragmentAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPagerTabFragmentLayoutCreator creator = getLayoutCreator();
        setContentView(creator.getLayout());

        TabFragmentAdapter adapter = getTabFragmentAdapter();
        ImprovedViewPager vp = (ImprovedViewPager) findViewById(creator.getViewPagerId());
        TabListBar bar = (TabListBar) findViewById(creator.getTabListBarId());
        vp.setScrollable(getViewPagerScrollable());
        if (keepPageState()) {
            // every page stays created, so its fragment keeps its views and state
            vp.setOffscreenPageLimit(adapter.getCount());
        }
        vp.setAdapter(adapter.newPagerAdapter(getSupportFragmentManager()));
        bar.setAdapter(adapter);
        // The initial page is shown without a call to onSelectedTabChanged.
        bar.setSelectedTab(getInitPage());
        vp.setCurrentItem(getInitPage(), false);
        bar.setViewPager(vp);
        bar.setOnSelectedTabChangedListener(new TabListBar.OnSelectedTabChangedListener() {
            @Override
            public void onSelectedTabChanged(int selectedIndex) {
                BaseViewPagerTabFragmentActivity.this.onSelectedTabChanged(selectedIndex);
            }
        });
    }

    /**
     * The page shown first.
     */
    protected int getInitPage() {
        return 0;
    }

    /**
     * False: pages change only through the tab bar, not by swiping.
     */
    protected boolean getViewPagerScrollable() {
        return true;
    }

    /**
     * True: no page is destroyed when it leaves the screen.
     */
    protected boolean keepPageState() {
        return false;
    }

    /**
     * Called when the user selects another tab or swipes to another page.
     */
    protected void onSelectedTabChanged(int selectedIndex) {
    }
}
