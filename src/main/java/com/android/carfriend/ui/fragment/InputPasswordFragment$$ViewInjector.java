/*
 * Binds the two password fields and the confirm button of InputPasswordFragment by resource id and
 * sends confirm taps to onConfirm. findRequiredView fails if any id is absent from the layout.
 */
package com.android.carfriend.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.carfriend.R;

public class InputPasswordFragment$$ViewInjector<T extends com.android.carfriend.ui.fragment.InputPasswordFragment> implements ButterKnife.Injector<T>{

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_repeat_password, "field 'etRepeatPassword'");
    target.etRepeatPassword = finder.castView(view, R.id.et_repeat_password, "field 'etRepeatPassword'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onConfirm'");
    target.btnConfirm = finder.castView(view, R.id.btn_confirm, "field 'btnConfirm'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onConfirm();
        }
      });
  }

  /**
   * Only the three fields are set to null; the click listener stays on the button view.
   */
  @Override public void reset(T target) {
    target.etRepeatPassword = null;
    target.etPassword = null;
    target.btnConfirm = null;
  }
}
