/*
 * Binds CarMomentPictureListActivity's views: inject finds the required pull-to-refresh grid and
 * guide bar by id and stores them in the target's list and guide fields, and reset clears both.
 */
package com.android.carfriend.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.android.carfriend.R;

public class CarMomentPictureListActivity$$ViewInjector<T extends CarMomentPictureListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.prg_images, "field 'list'");
    target.list = finder.castView(view, R.id.prg_images, "field 'list'");
    view = finder.findRequiredView(source, R.id.guide_bar, "field 'guide'");
    target.guide = finder.castView(view, R.id.guide_bar, "field 'guide'");
  }
  @Override public void reset(T target) {
    target.list = null;
    target.guide = null;
  }
}
