/*
 * Binds CarerInfoDialogFragment's widgets by resource id and connects four of its buttons to
 * fragment methods. ButterKnife.inject runs inject once the layout is inflated, and
 * ButterKnife.reset runs reset when the view is torn down. findRequiredView fails when an id is
 * absent, so every id used here must exist in the inflated layout.
 */
package com.android.carfriend.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.carfriend.R;

public class CarerInfoDialogFragment$$ViewInjector<T extends com.android.carfriend.ui.fragment.CarerInfoDialogFragment> implements ButterKnife.Injector<T>{

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // btn_addFriend is both stored in a field and given a click handler, so one lookup serves both
    // uses.
    view = finder.findRequiredView(source, R.id.btn_addFriend, "field 'btn_addFriend' and method 'addFriend'");
    target.btn_addFriend = finder.castView(view, R.id.btn_addFriend, "field 'btn_addFriend'");
    // DebouncingOnClickListener ignores repeat taps that come in quick succession, so a fast
    // double tap calls addFriend once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.addFriend();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_arer_value, "field 'tv_arer_value'");
    target.tv_arer_value = finder.castView(view, R.id.tv_arer_value, "field 'tv_arer_value'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'iv_avatar'");
    target.iv_avatar = finder.castView(view, R.id.iv_avatar, "field 'iv_avatar'");
    view = finder.findRequiredView(source, R.id.iv_sex, "field 'iv_sex'");
    target.iv_sex = finder.castView(view, R.id.iv_sex, "field 'iv_sex'");
    view = finder.findRequiredView(source, R.id.tv_age, "field 'tv_age'");
    target.tv_age = finder.castView(view, R.id.tv_age, "field 'tv_age'");
    view = finder.findRequiredView(source, R.id.guidebar, "field 'guidebar'");
    target.guidebar = finder.castView(view, R.id.guidebar, "field 'guidebar'");
    view = finder.findRequiredView(source, R.id.tv_introduce_value, "field 'tv_introduce_value'");
    target.tv_introduce_value = finder.castView(view, R.id.tv_introduce_value, "field 'tv_introduce_value'");
    view = finder.findRequiredView(source, R.id.tv_remark_value, "field 'tv_remark_value'");
    target.tv_remark_value = finder.castView(view, R.id.tv_remark_value, "field 'tv_remark_value'");
    view = finder.findRequiredView(source, R.id.tv_carmode, "field 'tv_carmode'");
    target.tv_carmode = finder.castView(view, R.id.tv_carmode, "field 'tv_carmode'");
    // This button and the two after it are only connected to methods and are not stored, so reset
    // has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.btn_sendMsg, "method 'sendMsg'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.sendMsg();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_remark, "method 'remarkFriend'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.remarkFriend();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_his_carer_circle, "method 'hisCarerCircle'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.hisCarerCircle();
        }
      });
  }

  /**
   * Only the stored widget fields are set to null here. The click listeners set in inject stay
   * attached to their views.
   */
  @Override public void reset(T target) {
    target.btn_addFriend = null;
    target.tv_name = null;
    target.tv_arer_value = null;
    target.iv_avatar = null;
    target.iv_sex = null;
    target.tv_age = null;
    target.guidebar = null;
    target.tv_introduce_value = null;
    target.tv_remark_value = null;
    target.tv_carmode = null;
  }
}
