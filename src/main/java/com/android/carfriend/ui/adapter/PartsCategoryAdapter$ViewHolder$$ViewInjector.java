/*
 * Binds the view with id iv_image in a category cell to the holder's ivImage field and nulls that
 * field on reset. The lookup is required, so a layout without that id makes inject fail.
 */
package com.android.carfriend.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.android.carfriend.R;

public class PartsCategoryAdapter$ViewHolder$$ViewInjector<T extends com.android.carfriend.ui.adapter.PartsCategoryAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_image, "field 'ivImage'");
    target.ivImage = finder.castView(view, R.id.iv_image, "field 'ivImage'");
  }

  @Override public void reset(T target) {
    target.ivImage = null;
  }
}
