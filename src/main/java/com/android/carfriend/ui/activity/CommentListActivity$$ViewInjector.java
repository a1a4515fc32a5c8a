/*
 * Binds CommentListActivity's views: inject stores the required comment input and guide bar in the
 * target's etContent and guide fields, and makes the commit button call comment() through a
 * listener that drops repeated quick clicks. reset clears both fields but leaves the click
 * listener in place.
 */
package com.android.carfriend.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.carfriend.R;

public class CommentListActivity$$ViewInjector<T extends CommentListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_content, "field 'etContent'");
    target.etContent = finder.castView(view, R.id.et_content, "field 'etContent'");
    view = finder.findRequiredView(source, R.id.guide_bar, "field 'guide'");
    target.guide = finder.castView(view, R.id.guide_bar, "field 'guide'");
    view = finder.findRequiredView(source, R.id.btn_commit, "method 'comment'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.comment();
        }
      });
  }
  @Override public void reset(T target) {
    target.etContent = null;
    target.guide = null;
  }
}
