/*
 * Looks up the view with id guidebar as a required view, casts it and stores it in the target
 * fragment's guidebar field during inject; reset sets that field back to null.
 */
package com.android.carfriend.ui.im;

import android.view.View;

import butterknife.ButterKnife;

import com.android.carfriend.R;
import com.android.carfriend.ui.widget.IvGuideBar;

public class CarFriendFragment$$ViewInjector<T extends CarFriendFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.guidebar, "field 'guidebar'");
        target.guidebar = finder.castView(view, R.id.guidebar, "field 'guidebar'");
    }

    @Override public void reset(T target) {
        target.guidebar = null;
    }
}
