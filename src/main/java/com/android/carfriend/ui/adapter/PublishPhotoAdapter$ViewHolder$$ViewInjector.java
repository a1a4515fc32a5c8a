/*
 * Binds a photo cell's delete_layout and shop_photo views to the holder's deletelayout and photo
 * fields, casting each to its field's type, and nulls both on reset. Each lookup is required, so a
 * layout missing either id makes inject fail.
 */
package com.android.carfriend.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.android.carfriend.R;

public class PublishPhotoAdapter$ViewHolder$$ViewInjector<T extends com.android.carfriend.ui.adapter.PublishPhotoAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.delete_layout, "field 'deletelayout'");
    target.deletelayout = finder.castView(view, R.id.delete_layout, "field 'deletelayout'");
    view = finder.findRequiredView(source, R.id.shop_photo, "field 'photo'");
    target.photo = finder.castView(view, R.id.shop_photo, "field 'photo'");
  }

  @Override public void reset(T target) {
    target.deletelayout = null;
    target.photo = null;
  }
}
