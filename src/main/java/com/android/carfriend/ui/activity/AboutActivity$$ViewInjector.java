/*
 * Binds AboutActivity's views once its layout is set. inject looks up each required view by id in
 * the source, stores the guide bar in the target's guide field, and hooks three rows to the
 * activity's click methods through debouncing listeners, while reset clears the stored field. If a
 * view is missing, findRequiredView fails with the quoted field or method name in its message.
 */
package com.android.carfriend.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.carfriend.R;

public class AboutActivity$$ViewInjector<T extends AboutActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.guide_bar, "field 'guide'");
    target.guide = finder.castView(view, R.id.guide_bar, "field 'guide'");
    view = finder.findRequiredView(source, R.id.ll_web, "method 'showAppWeb'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.showAppWeb();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_feedback, "method 'feedback'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.feedback();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_law_comment, "method 'showLawComment'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.showLawComment();
        }
      });
  }
  @Override public void reset(T target) {
    target.guide = null;
  }
}
