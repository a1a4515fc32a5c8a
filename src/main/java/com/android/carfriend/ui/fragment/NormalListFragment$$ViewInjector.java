/*
 * Butter Knife view binder for NormalListFragment: inject finds the required R.id.list view in the
 * source and assigns it to the target's list field, and reset sets that field back to null.
 */
package com.android.carfriend.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.android.carfriend.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class NormalListFragment$$ViewInjector<T extends NormalListFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.list, "field 'list'");
        target.list = finder.castView(view, R.id.list, "field 'list'");
    }

    @Override public void reset(T target) {
        target.list = null;
    }
}
