/*
 * Binds the five views of ShopPreferentialManageAdapter.ViewHolder to their ids in a source view
 * and nulls them again in reset. Each id must be present in the source, or findRequiredView throws
 * an error that names the field.
 */
package com.android.carfriend.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.carfriend.R;

public class ShopPreferentialManageAdapter$ViewHolder$$ViewInjector<T extends ShopPreferentialManageAdapter.ViewHolder> implements ButterKnife.Injector<T> {
 public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_image, "field 'ivImage'");
    target.ivImage = finder.castView(view, R.id.iv_image, "field 'ivImage'");
    view = finder.findRequiredView(source, R.id.v_delete, "field 'vDelete'");
    // vDelete is declared as a plain View, so it is assigned without castView.
    target.vDelete = view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
  }

  public void reset(T target) {
    target.ivImage = null;
    target.vDelete = null;
    target.tvTitle = null;
    target.tvContent = null;
    target.tvTime = null;
  }
}
