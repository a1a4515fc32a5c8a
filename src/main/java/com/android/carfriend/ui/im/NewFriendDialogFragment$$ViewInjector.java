/*
 * Binds the fragment's guide bar and list view from its inflated view, and clears both fields
 * again. inject finds each required id and casts it into the target field, and reset sets both
 * fields to null.
 */
package com.android.carfriend.ui.im;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.android.carfriend.R;
import com.android.carfriend.ui.widget.IvGuideBar;

public class NewFriendDialogFragment$$ViewInjector<T extends com.android.carfriend.ui.im.NewFriendDialogFragment>
    implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup passes a field description, so a missing or mistyped view can be named in the
    // error.
    view = finder.findRequiredView(source, R.id.guidebar, "field 'guidebar'");
    target.guidebar = finder.castView(view, R.id.guidebar, "field 'guidebar'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
  }

  @Override
  public void reset(T target) {
    target.guidebar = null;
    target.listview = null;
  }
}
