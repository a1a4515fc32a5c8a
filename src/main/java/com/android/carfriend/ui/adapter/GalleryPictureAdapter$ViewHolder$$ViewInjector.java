package com.android.carfriend.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.android.carfriend.R;

/**
 * Binds ivDelete and ivImage by id. findRequiredView fails if either id is absent from the layout.
 */
public class GalleryPictureAdapter$ViewHolder$$ViewInjector<T extends GalleryPictureAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_delete, "field 'ivDelete'");
    target.ivDelete = finder.castView(view, R.id.iv_delete, "field 'ivDelete'");
    view = finder.findRequiredView(source, R.id.iv_image, "field 'ivImage'");
    target.ivImage = finder.castView(view, R.id.iv_image, "field 'ivImage'");
  }

  /**
   * Nulls both fields so the holder stops referencing the views.
   */
  @Override public void reset(T target) {
    target.ivDelete = null;
    target.ivImage = null;
  }
}
