/*
 * Binds the nearby-users screen's guide bar into the target field and nulls it again on reset.
 */
package com.android.carfriend.ui.im;

import android.view.View;

import butterknife.ButterKnife;

import com.android.carfriend.R;

public class AcitivityNearbyCarer$$ViewInjector<T extends com.android.carfriend.ui.im.AcitivityNearbyCarer>
        implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.guidebar, "field 'guidebar'");
        target.guidebar = finder.castView(view, R.id.guidebar, "field 'guidebar'");
    }

    /**
     * Drops the guide bar reference taken in inject.
     */
    @Override public void reset(T target) {
        target.guidebar = null;
    }
}
