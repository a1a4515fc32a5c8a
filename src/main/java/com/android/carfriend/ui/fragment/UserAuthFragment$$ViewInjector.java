/*
 * Binds UserAuthFragment's views. The get-code button and the phone and code fields go into the
 * target's fields, and the get-code, return and next buttons get debounced click listeners that
 * call the matching target methods.
 */
package com.android.carfriend.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.carfriend.R;

public class UserAuthFragment$$ViewInjector<T extends UserAuthFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView uses the description to report which field or method lacked its view. The
    // same view serves both the field and the click binding.
    view = finder.findRequiredView(source, R.id.btn_get_auth_code, "field 'btnGetAuthCode' and method 'onGetAuthCode'");
    target.btnGetAuthCode = finder.castView(view, R.id.btn_get_auth_code, "field 'btnGetAuthCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGetAuthCode();
      }
    });
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.et_auth_code, "field 'etAuthCode'");
    target.etAuthCode = finder.castView(view, R.id.et_auth_code, "field 'etAuthCode'");
    view = finder.findRequiredView(source, R.id.btn_return, "method 'onReturn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onReturn();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_next, "method 'onNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNext();
      }
    });
  }

  /**
   * Clears only the three view fields, since the return and next buttons were never stored in
   * fields.
   */
  @Override public void reset(T target) {
    target.btnGetAuthCode = null;
    target.etPhone = null;
    target.etAuthCode = null;
  }
}
