/*
 * Generated binding code that connects the fragment's layout to its code. inject looks up the
 * btn_case_type view, stores it in rbtn_case and routes its clicks to onClicTypeMode; reset clears
 * the field again.
 */
package com.android.carfriend.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.carfriend.R;

public class CarFriendCircleCaseFragment$$ViewInjector<T extends CarFriendCircleCaseFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_case_type, "field 'rbtn_case' and method 'onClicTypeMode'");
    target.rbtn_case = finder.castView(view, R.id.btn_case_type, "field 'rbtn_case'");
    // The debouncing listener drops repeat clicks that arrive right after one another, so a fast
    // double tap opens the selector only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClicTypeMode();
        }
      });
  }

  @Override public void reset(T target) {
    target.rbtn_case = null;
  }
}
