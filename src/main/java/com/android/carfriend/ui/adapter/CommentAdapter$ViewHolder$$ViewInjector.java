/*
 * Binds the views of a comment row to the matching fields of CommentAdapter.ViewHolder.
 * ButterKnife.inject in the holder's constructor leads to inject here, which looks up each id in
 * the row and assigns the view to its field. reset clears the same eight fields back to null.
 */
package com.android.carfriend.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.carfriend.R;

public class CommentAdapter$ViewHolder$$ViewInjector<T extends CommentAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the row, naming the quoted field in the
    // message; castView does the same when the view has the wrong type.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_car_model, "field 'tvCarModel'");
    target.tvCarModel = finder.castView(view, R.id.tv_car_model, "field 'tvCarModel'");
    view = finder.findRequiredView(source, R.id.tv_zone, "field 'tvZone'");
    target.tvZone = finder.castView(view, R.id.tv_zone, "field 'tvZone'");
    view = finder.findRequiredView(source, R.id.iv_portrait, "field 'ivPortrait'");
    target.ivPortrait = finder.castView(view, R.id.iv_portrait, "field 'ivPortrait'");
    view = finder.findRequiredView(source, R.id.tv_create_time, "field 'tvCreateTime'");
    target.tvCreateTime = finder.castView(view, R.id.tv_create_time, "field 'tvCreateTime'");
    view = finder.findRequiredView(source, R.id.v_shop_flag, "field 'vShopFlag'");
    // vShopFlag is declared as a plain View, so the found view is assigned without a castView
    // step.
    target.vShopFlag = view;
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.cb_age, "field 'cbAge'");
    target.cbAge = finder.castView(view, R.id.cb_age, "field 'cbAge'");
  }

  /**
   * Nulls every field that inject set, so the holder stops referencing the row's views.
   */
  @Override public void reset(T target) {
    target.tvTitle = null;
    target.tvCarModel = null;
    target.tvZone = null;
    target.ivPortrait = null;
    target.tvCreateTime = null;
    target.vShopFlag = null;
    target.tvContent = null;
    target.cbAge = null;
  }
}
