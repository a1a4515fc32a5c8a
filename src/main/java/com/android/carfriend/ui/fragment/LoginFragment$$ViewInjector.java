/*
 * Wires the login screen's views to LoginFragment: it looks up the account and password fields and
 * four buttons in the given source, stores the two fields on the target and routes each button's
 * click to the matching target method. The reset method undoes only the field part.
 */
package com.android.carfriend.ui.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.carfriend.R;

public class LoginFragment$$ViewInjector<T extends LoginFragment> implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout that lacks any of these six ids fails at injection with
    // the quoted description instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.et_name, "field 'etAccount'");
    target.etAccount = finder.castView(view, R.id.et_name, "field 'etAccount'");
    view = finder.findRequiredView(source, R.id.btn_return, "method 'onReturn'");
    // The debouncing listener drops a repeat tap that arrives before the previous click has been
    // handled, so a quick double tap calls onReturn once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onReturn();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_register, "method 'onRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onRegister();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_login, "method 'onLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.reset_password, "method 'onResetPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onResetPassword();
      }
    });
  }

  /**
   * Only the two field references are cleared; the click listeners belong to the views and go away
   * with them.
   */
  @Override public void reset(T target) {
    target.etPassword = null;
    target.etAccount = null;
  }
}
