/*
 * Butter Knife view binder for PartsCategoryFragment: inject finds the required R.id.list grid and
 * R.id.guide_bar views in the source and casts each one into the target's list and guide fields. A
 * missing view fails with that field's name, and reset sets both fields back to null.
 */
package com.android.carfriend.ui.fragment;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.android.carfriend.R;
import com.android.carfriend.ui.widget.IvGuideBar;

public class PartsCategoryFragment$$ViewInjector<T extends PartsCategoryFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.list, "field 'list'");
        target.list = finder.castView(view, R.id.list, "field 'list'");
        view = finder.findRequiredView(source, R.id.guide_bar, "field 'guide'");
        target.guide = finder.castView(view, R.id.guide_bar, "field 'guide'");
    }

    @Override public void reset(T target) {
        target.list = null;
        target.guide = null;
    }
}
