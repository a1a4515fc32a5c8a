package com.android.common.lib.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.android.common.lib.ui.widget.adapter.SelectableAdapter;

import java.util.ArrayList;

/**
 * A row of tabs, one equal-width view per item of a SelectableAdapter. Selecting a tab (by a click
 * or by setSelectedTab) turns a pager bound by setViewPager to that page and tells the listener;
 * turning the pager selects its tab.
 */
public class TabListBar extends LinearLayout {

    public interface OnSelectedTabChangedListener {
        void onSelectedTabChanged(int selectedIndex);
    }

    private SelectableAdapter adapter;
    private ViewPager viewPager;
    private OnSelectedTabChangedListener l;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindTabs();
        }
    };

    public TabListBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAdapter(SelectableAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        adapter.setOnSelectionChangedListener(new SelectableAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(ArrayList<Integer> selections) {
                int index = selections.get(0);
                if (viewPager != null) {
                    viewPager.setCurrentItem(index, false);
                }
                if (l != null) {
                    l.onSelectedTabChanged(index);
                }
            }
        });
        removeAllViews();
        bindTabs();
    }

    private void bindTabs() {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View tab = adapter.getView(i, old, this);
            if (tab != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(tab, i, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
        }
        if (getChildCount() > count) {
            removeViews(count, getChildCount() - count);
        }
    }

    public void setSelectedTab(int index) {
        adapter.select(index);
    }

    /**
     * Binds pager and tabs both ways.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelectedTab(position);
            }
        });
    }

    public void setOnSelectedTabChangedListener(OnSelectedTabChangedListener l) {
        this.l = l;
    }
}
