/*
 * Binds the friend-request screen's guide bar and reason field into the target and nulls both on
 * reset.
 */
package com.android.carfriend.ui.im;

import android.view.View;

import butterknife.ButterKnife;

import com.android.carfriend.R;

public class AcitivitySetReason$$ViewInjector<T extends com.android.carfriend.ui.im.AcitivitySetReason>
        implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.guidebar, "field 'guidebar'");
        target.guidebar = finder.castView(view, R.id.guidebar, "field 'guidebar'");
        // Both ids are required, so a layout lacking et_reason makes injection fail before
        // onCreate goes on.
        view = finder.findRequiredView(source, R.id.et_reason, "field 'et_reason'");
        target.et_reason = finder.castView(view, R.id.et_reason, "field 'et_reason'");
    }

    @Override public void reset(T target) {
        target.guidebar = null;
        target.et_reason = null;
    }
}
