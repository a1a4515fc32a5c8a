/*
 * Binds the title text, the delete view and the image view of CarPartsBrandImageAdapter.ViewHolder
 * from a row view by resource id.
 */
package com.android.carfriend.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.carfriend.R;

public class CarPartsBrandImageAdapter$ViewHolder$$ViewInjector<T extends CarPartsBrandImageAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails with the quoted field name when an id is absent from the row layout.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.v_delete, "field 'vDelete'");
    target.vDelete = view;
    view = finder.findRequiredView(source, R.id.iv_image, "field 'ivImage'");
    target.ivImage = finder.castView(view, R.id.iv_image, "field 'ivImage'");
  }

  /**
   * Clears the three references so the holder no longer points at the row's views.
   */
  @Override public void reset(T target) {
    target.tvTitle = null;
    target.vDelete = null;
    target.ivImage = null;
  }
}
