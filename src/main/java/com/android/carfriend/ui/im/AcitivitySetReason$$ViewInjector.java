package com.android.carfriend.ui.im;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.android.carfriend.R;
import com.android.carfriend.ui.widget.IvGuideBar;

/**
 * Binds the guide bar and the reason field, and inject fails if the layout lacks either id.
 */
public class AcitivitySetReason$$ViewInjector<T extends com.android.carfriend.ui.im.AcitivitySetReason>
        implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.guidebar, "field 'guidebar'");
        target.guidebar = (IvGuideBar) finder.castView(view, R.id.guidebar, "field 'guidebar'");
        view = (View) finder.findRequiredView(source, R.id.et_reason, "field 'et_reason'");
        target.et_reason = (EditText) finder.castView(view, R.id.et_reason, "field 'et_reason'");
    }

    /**
     * Called from onDestroy, and nulls both fields.
     */
    @Override public void reset(T target) {
        target.guidebar = null;
        target.et_reason = null;
    }
}
