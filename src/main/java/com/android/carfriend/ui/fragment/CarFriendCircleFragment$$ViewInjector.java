/*
 * Binds the circle fragment's guide bar and three tab radio buttons from an inflated view, and
 * routes each button's click to the matching tab-selection method. inject must run before the
 * fragment touches these fields. reset nulls them so the fragment drops its view references once
 * its view is destroyed.
 */
package com.android.carfriend.ui.fragment;

import android.view.View;
import android.widget.RadioButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.carfriend.R;
import com.android.carfriend.ui.widget.IvGuideBar;

public class CarFriendCircleFragment$$ViewInjector<T extends CarFriendCircleFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout without one of these ids stops injection. The quoted
    // text names the binding in that error.
    view = finder.findRequiredView(source, R.id.guidebar, "field 'guidebar'");
    target.guidebar = finder.castView(view, R.id.guidebar, "field 'guidebar'");
    view = finder.findRequiredView(source, R.id.rbtn_chat, "field 'rbtn_chat' and method 'selectChat'");
    target.rbtn_chat = finder.castView(view, R.id.rbtn_chat, "field 'rbtn_chat'");
    // The same view object receives both the field and the listener. The debouncing wrapper
    // filters rapid repeat taps before it calls the fragment.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.selectChat();
        }
      });
    view = finder.findRequiredView(source, R.id.rbtn_discuss, "field 'rbtn_discuss' and method 'selectDiscuss'");
    target.rbtn_discuss = finder.castView(view, R.id.rbtn_discuss, "field 'rbtn_discuss'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.selectDiscuss();
        }
      });
    view = finder.findRequiredView(source, R.id.rbtn_case, "field 'rbtn_case' and method 'selectCase'");
    target.rbtn_case = finder.castView(view, R.id.rbtn_case, "field 'rbtn_case'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.selectCase();
        }
      });
  }

  @Override public void reset(T target) {
    target.guidebar = null;
    target.rbtn_chat = null;
    target.rbtn_discuss = null;
    target.rbtn_case = null;
  }
}
