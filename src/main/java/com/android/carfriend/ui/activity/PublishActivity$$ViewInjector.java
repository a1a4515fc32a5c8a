/*
 * Binds six views of the publish screen into a PublishActivity's fields and routes clicks on the
 * brand row to onClickBrand. Each view is looked up as required, so a layout lacking any of these
 * ids makes injection throw instead of leaving a field null.
 */
package com.android.carfriend.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.carfriend.R;

public class PublishActivity$$ViewInjector<T extends PublishActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_title, "field 'et_title'");
    target.et_title = finder.castView(view, R.id.et_title, "field 'et_title'");
    view = finder.findRequiredView(source, R.id.guidebar, "field 'guidebar'");
    target.guidebar = finder.castView(view, R.id.guidebar, "field 'guidebar'");
    view = finder.findRequiredView(source, R.id.gridview, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.gridview, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.et_content, "field 'et_content'");
    target.et_content = finder.castView(view, R.id.et_content, "field 'et_content'");
    view = finder.findRequiredView(source, R.id.tv_brand, "field 'tv_brand'");
    target.tv_brand = finder.castView(view, R.id.tv_brand, "field 'tv_brand'");
    // One lookup serves both the brand_layout field and its click handler;
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one has been
    // handled, so a double tap opens the brand picker only once.
    view = finder.findRequiredView(source, R.id.brand_layout, "field 'brand_layout' and method 'onClickBrand'");
    target.brand_layout = finder.castView(view, R.id.brand_layout, "field 'brand_layout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickBrand();
        }
      });
  }

  /**
   * Only the field references are cleared; the click listener set in inject stays on the
   * brand_layout view itself.
   */
  @Override public void reset(T target) {
    target.et_title = null;
    target.guidebar = null;
    target.mGridView = null;
    target.et_content = null;
    target.tv_brand = null;
    target.brand_layout = null;
  }
}
