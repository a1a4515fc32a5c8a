/*
 * Binds the views and click handlers that ShopListFragment declares, after the base list
 * fragment's own bindings. The two mode radio buttons and the guide bar are required views, so
 * findRequiredView fails if the layout lacks any of them. Each button is both stored in its field
 * and wired to its mode method.
 */
package com.android.carfriend.ui.fragment;

import android.view.View;

import com.android.carfriend.R;

public class ShopListFragment$$ViewInjector<T extends com.android.carfriend.ui.fragment.ShopListFragment> extends com.android.carfriend.ui.fragment.NormalListFragment$$ViewInjector<T> {
  @Override public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.rbtn_preferential, "field 'rbtnPreferential' and method 'shopPreferentialMode'");
    target.rbtnPreferential = finder.castView(view, R.id.rbtn_preferential, "field 'rbtnPreferential'");
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap runs shopPreferentialMode
    // once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.shopPreferentialMode();
        }
      });
    view = finder.findRequiredView(source, R.id.rbtn_shop, "field 'rbtnShop' and method 'shopMode'");
    target.rbtnShop = finder.castView(view, R.id.rbtn_shop, "field 'rbtnShop'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.shopMode();
        }
      });
    view = finder.findRequiredView(source, R.id.guide_bar, "field 'guide'");
    target.guide = finder.castView(view, R.id.guide_bar, "field 'guide'");
  }

  /**
   * Clears the three bound fields after the base reset, so the fragment holds no views once they
   * are torn down.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.rbtnPreferential = null;
    target.rbtnShop = null;
    target.guide = null;
  }
}
