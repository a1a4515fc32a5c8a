package com.android.carfriend.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.carfriend.R;

/**
 * Binds UserAuthFragment's views by id. Each findRequiredView fails with the given description if
 * the id is missing from the layout.
 */
public class UserAuthFragment$$ViewInjector<T extends UserAuthFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.btn_get_auth_code, "field 'btnGetAuthCode' and method 'onGetAuthCode'");
    target.btnGetAuthCode = (Button) finder.castView(view, R.id.btn_get_auth_code, "field 'btnGetAuthCode'");
    // The same view backs both the btnGetAuthCode field and the onGetAuthCode click. The
    // debouncing listener drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGetAuthCode();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = (EditText) finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = (View) finder.findRequiredView(source, R.id.et_auth_code, "field 'etAuthCode'");
    target.etAuthCode = (EditText) finder.castView(view, R.id.et_auth_code, "field 'etAuthCode'");
    view = (View) finder.findRequiredView(source, R.id.btn_return, "method 'onReturn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onReturn();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_next, "method 'onNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNext();
      }
    });
  }

  /**
   * Only the fields are cleared here. Click listeners remain on the views.
   */
  @Override public void reset(T target) {
    target.btnGetAuthCode = null;
    target.etPhone = null;
    target.etAuthCode = null;
  }
}
