/*
 * Binds CarModelSelectorActivity's guide bar: inject finds the required guide_bar view in the
 * source and stores it in the target's guide field, and reset clears that field again.
 */
package com.android.carfriend.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.android.carfriend.R;

public class CarModelSelectorActivity$$ViewInjector<T extends CarModelSelectorActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.guide_bar, "field 'guide'");
    target.guide = finder.castView(view, R.id.guide_bar, "field 'guide'");
  }
  @Override public void reset(T target) {
    target.guide = null;
  }
}
