/*
 * Binds the six views that ShopPreferentialAdapter.ViewHolder declares to the views with matching
 * ids inside a source view, and unbinds them again. ButterKnife calls inject when a holder is
 * bound to a row layout, and reset nulls the same six fields. Both methods must stay in step with
 * the holder's annotated fields.
 */
package com.android.carfriend.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.carfriend.R;

public class ShopPreferentialAdapter$ViewHolder$$ViewInjector<T extends ShopPreferentialAdapter.ViewHolder> implements ButterKnife.Injector<T> {
 public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the source, so the row layout must contain
    // every id used here. The quoted text names the field in that error.
    view = finder.findRequiredView(source, R.id.tv_praise, "field 'tvPraise'");
    target.tvPraise = finder.castView(view, R.id.tv_praise, "field 'tvPraise'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, R.id.tv_price, "field 'tvPrice'");
    view = finder.findRequiredView(source, R.id.tv_distance, "field 'tvDistance'");
    target.tvDistance = finder.castView(view, R.id.tv_distance, "field 'tvDistance'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'");
    target.tvAddress = finder.castView(view, R.id.tv_address, "field 'tvAddress'");
    view = finder.findRequiredView(source, R.id.iv_image, "field 'ivImage'");
    target.ivImage = finder.castView(view, R.id.iv_image, "field 'ivImage'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
  }

  /**
   * Nulls each field that inject set, so the holder no longer refers to the row's views.
   */
  public void reset(T target) {
    target.tvPraise = null;
    target.tvPrice = null;
    target.tvDistance = null;
    target.tvAddress = null;
    target.ivImage = null;
    target.tvTitle = null;
  }
}
