package com.android.carfriend.ui.im;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.android.carfriend.R;
import com.android.carfriend.ui.widget.IvGuideBar;

public class AcitivityAddFriend$$ViewInjector<T extends com.android.carfriend.ui.im.AcitivityAddFriend>
        implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.listview, "field 'listview'");
        target.listview = (ListView) finder.castView(view, R.id.listview, "field 'listview'");
        view = (View) finder.findRequiredView(source, R.id.et_content, "field 'et_content'");
        target.et_content = (EditText) finder.castView(view, R.id.et_content, "field 'et_content'");
        view = (View) finder.findRequiredView(source, R.id.guidebar, "field 'guidebar'");
        target.guidebar = (IvGuideBar) finder.castView(view, R.id.guidebar, "field 'guidebar'");
    }

    /**
     * Runs from ButterKnife.reset in onDestroy and drops the view references.
     */
    @Override public void reset(T target) {
        target.listview = null;
        target.et_content = null;
        target.guidebar = null;
    }
}
