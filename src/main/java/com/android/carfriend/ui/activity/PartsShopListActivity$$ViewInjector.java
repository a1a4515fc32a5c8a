/*
 * Binds the guide bar of PartsShopListActivity from its layout by id, failing if it is absent, and
 * reset sets that field back to null.
 */
package com.android.carfriend.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.android.carfriend.R;
import com.android.common.lib.ui.widget.GuideBar;

public class PartsShopListActivity$$ViewInjector<T extends PartsShopListActivity> implements ButterKnife.Injector<T>{
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.guide_bar, "field 'guide'");
    target.guide = finder.castView(view, R.id.guide_bar, "field 'guide'");
  }

  public void reset(T target) {
    target.guide = null;
  }
}
