/*
 * Binds the views of the InputUserInfoFragment layout to its fields and wires clicks to its
 * handler methods, the way Butter Knife does for @InjectView and @OnClick. inject looks up each
 * view in source through the finder and casts it into the target's field. For the clickable views
 * it also attaches a listener that calls the matching target method. reset clears the same fields,
 * so the target must be injected again before they are used.
 */
package com.android.carfriend.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.carfriend.R;

// Generated code from Butter Knife. Do not modify!
public class InputUserInfoFragment$$ViewInjector<T extends InputUserInfoFragment> implements ButterKnife.Injector<T> {
  /**
   * Each lookup uses findRequiredView, so a view missing from the layout stops injection with an
   * error built from the description string. The local view is reused for every lookup, and each
   * listener goes on the view found just before it.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_portrait, "field 'ivPortrait'");
    target.ivPortrait = finder.castView(view, R.id.iv_portrait, "field 'ivPortrait'");
    view = finder.findRequiredView(source, R.id.tv_age, "field 'tvAge'");
    target.tvAge = finder.castView(view, R.id.tv_age, "field 'tvAge'");
    view = finder.findRequiredView(source, R.id.btn_pick_photo, "field 'btnPickPhoto' and method 'pickPhoto'");
    target.btnPickPhoto = finder.castView(view, R.id.btn_pick_photo, "field 'btnPickPhoto'");
    // The debouncing listener drops a repeat click that comes before it re-enables, so a double
    // tap starts pickPhoto only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.pickPhoto();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_car_model, "field 'tvCarModel'");
    target.tvCarModel = finder.castView(view, R.id.tv_car_model, "field 'tvCarModel'");
    view = finder.findRequiredView(source, R.id.tv_zone, "field 'tvZone'");
    target.tvZone = finder.castView(view, R.id.tv_zone, "field 'tvZone'");
    view = finder.findRequiredView(source, R.id.et_nick, "field 'etNick'");
    target.etNick = finder.castView(view, R.id.et_nick, "field 'etNick'");
    view = finder.findRequiredView(source, R.id.rg_gender, "field 'rgGender'");
    target.rgGender = finder.castView(view, R.id.rg_gender, "field 'rgGender'");
    view = finder.findRequiredView(source, R.id.btn_take_photo, "field 'btnTakePhoto' and method 'takePhoto'");
    target.btnTakePhoto = finder.castView(view, R.id.btn_take_photo, "field 'btnTakePhoto'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.takePhoto();
        }
      });
    // The car model, zone and age rows and the confirm button get only a click listener; no field
    // of the target holds them.
    view = finder.findRequiredView(source, R.id.rl_btn_car_model, "method 'selectCarModel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.selectCarModel();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_btn_zone, "method 'selectZone'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.selectZone();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_btn_age, "method 'selectAge'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.selectAge();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_confirm, "method 'confirm'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.confirm();
        }
      });
  }

  /**
   * Nulls the eight fields that inject set; listeners already attached to the views are not
   * touched here.
   */
  @Override public void reset(T target) {
    target.ivPortrait = null;
    target.tvAge = null;
    target.btnPickPhoto = null;
    target.tvCarModel = null;
    target.tvZone = null;
    target.etNick = null;
    target.rgGender = null;
    target.btnTakePhoto = null;
  }
}
