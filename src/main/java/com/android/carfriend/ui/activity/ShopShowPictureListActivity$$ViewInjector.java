/*
 * Looks up the guide bar and the pull-to-refresh picture grid in a ShopShowPictureListActivity's
 * layout and casts them into its guide and list fields. reset nulls both, so the activity keeps no
 * view references afterwards.
 */
package com.android.carfriend.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.android.carfriend.R;
import com.android.common.lib.ui.widget.GuideBar;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public class ShopShowPictureListActivity$$ViewInjector<T extends ShopShowPictureListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.guide_bar, "field 'guide'");
    target.guide = finder.castView(view, R.id.guide_bar, "field 'guide'");
    view = finder.findRequiredView(source, R.id.prg_images, "field 'list'");
    target.list = finder.castView(view, R.id.prg_images, "field 'list'");
  }

  /**
   * Clears only the two fields set by inject, because no listeners were attached.
   */
  @Override public void reset(T target) {
    target.guide = null;
    target.list = null;
  }
}
