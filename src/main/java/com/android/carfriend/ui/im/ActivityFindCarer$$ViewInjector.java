/*
 * Binds the unread marker and guide bar of the find-friends screen and routes clicks on three
 * buttons to the target's handler methods. Each click passes through a DebouncingOnClickListener,
 * which ignores a further click that arrives before the current one has been handled.
 */
package com.android.carfriend.ui.im;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.carfriend.R;

public class ActivityFindCarer$$ViewInjector<T extends com.android.carfriend.ui.im.ActivityFindCarer>
        implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The view id iv_red fills the field iv_unread; the description string names the field,
        // not the id.
        view = finder.findRequiredView(source, R.id.iv_red, "field 'iv_unread'");
        target.iv_unread = finder.castView(view, R.id.iv_red, "field 'iv_unread'");
        view = finder.findRequiredView(source, R.id.guidebar, "field 'guidebar'");
        target.guidebar = finder.castView(view, R.id.guidebar, "field 'guidebar'");
        // For method bindings the view is only looked up to attach a listener; nothing is stored
        // on the target.
        view = finder.findRequiredView(source, R.id.btn_nearby_carer, "method 'onclickNearbyCarer'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onclickNearbyCarer();
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_add_carer, "method 'onclickAddCarer'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onclickAddCarer();
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_new_friend, "method 'onclickNewFriend'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onclickNewFriend();
                    }
                });
    }

    /**
     * Clears the two view fields bound in inject.
     */
    @Override public void reset(T target) {
        target.iv_unread = null;
        target.guidebar = null;
    }
}
