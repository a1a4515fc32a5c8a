/*
 * Binds the add-friend screen's list, text field and guide bar from a view source into the
 * target's fields, and sets those fields back to null on reset.
 */
package com.android.carfriend.ui.im;

import android.view.View;

import butterknife.ButterKnife;

import com.android.carfriend.R;

public class AcitivityAddFriend$$ViewInjector<T extends com.android.carfriend.ui.im.AcitivityAddFriend>
        implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails instead of returning null when the id is missing from the layout;
        // the description string names the field in that failure message.
        view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
        target.listview = finder.castView(view, R.id.listview, "field 'listview'");
        view = finder.findRequiredView(source, R.id.et_content, "field 'et_content'");
        target.et_content = finder.castView(view, R.id.et_content, "field 'et_content'");
        view = finder.findRequiredView(source, R.id.guidebar, "field 'guidebar'");
        target.guidebar = finder.castView(view, R.id.guidebar, "field 'guidebar'");
    }

    /**
     * Nulls each field bound in inject, so the target holds no view references after
     * ButterKnife.reset.
     */
    @Override public void reset(T target) {
        target.listview = null;
        target.et_content = null;
        target.guidebar = null;
    }
}
