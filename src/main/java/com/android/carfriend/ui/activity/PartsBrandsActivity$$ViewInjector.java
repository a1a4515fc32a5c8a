/*
 * Binds the brand list and the title bar of the parts-brand screen into the activity's fields and
 * clears both on reset.
 */
package com.android.carfriend.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.android.carfriend.R;

public class PartsBrandsActivity$$ViewInjector<T extends PartsBrandsActivity> implements ButterKnife.Injector<T> {

    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.list, "field 'list'");
        target.list = finder.castView(view, R.id.list, "field 'list'");
        view = finder.findRequiredView(source, R.id.guide, "field 'guide'");
        target.guide = finder.castView(view, R.id.guide, "field 'guide'");
    }

    @Override public void reset(T target) {
        target.list = null;
        target.guide = null;
    }
}
