/*
 * Binds a shop row's seven views to the holder by id, casting each to its field's type, and nulls
 * every field on reset. The field names do not all match their ids: tvLabelDiscount is bound from
 * tv_label_preferential_price, and tvDiscount is bound from tv_price. Each lookup is required, so
 * a layout missing any of these ids makes inject fail.
 */
package com.android.carfriend.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.carfriend.R;

public class ShopAdapter$ViewHolder$$ViewInjector<T extends com.android.carfriend.ui.adapter.ShopAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_label_preferential_price, "field 'tvLabelDiscount'");
    target.tvLabelDiscount = finder.castView(view, R.id.tv_label_preferential_price, "field 'tvLabelDiscount'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tvDiscount'");
    target.tvDiscount = finder.castView(view, R.id.tv_price, "field 'tvDiscount'");
    view = finder.findRequiredView(source, R.id.iv_image, "field 'ivImage'");
    target.ivImage = finder.castView(view, R.id.iv_image, "field 'ivImage'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'");
    target.tvAddress = finder.castView(view, R.id.tv_address, "field 'tvAddress'");
    view = finder.findRequiredView(source, R.id.tv_distance, "field 'tvDistance'");
    target.tvDistance = finder.castView(view, R.id.tv_distance, "field 'tvDistance'");
    view = finder.findRequiredView(source, R.id.tv_praise, "field 'tvPraise'");
    target.tvPraise = finder.castView(view, R.id.tv_praise, "field 'tvPraise'");
  }

  @Override public void reset(T target) {
    target.tvLabelDiscount = null;
    target.tvTitle = null;
    target.tvDiscount = null;
    target.ivImage = null;
    target.tvAddress = null;
    target.tvDistance = null;
    target.tvPraise = null;
  }
}
