/*
 * Binds the feedback screen's three views to the activity's fields and passes each edit of the
 * content box to the activity. inject looks up each required view by id, casts it into the
 * matching field, and attaches a TextWatcher whose only non-empty callback forwards the new text.
 * reset nulls the same three fields so the activity stops holding those views.
 */
package com.android.carfriend.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.carfriend.R;

/**
 * Butter Knife自动生成 {@link FeedbackActivity}界面控件注入类
 */
public class FeedbackActivity$$ViewInjector<T extends FeedbackActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
      View view;
      // The description string names both the field and the method so that a missing view produces
      // a readable error.
      view = finder.findRequiredView(source, R.id.et_content, "field 'etContent' and method 'onTextChanged'");
      target.etContent = finder.castView(view, R.id.et_content, "field 'etContent'");
      ((TextView) view).addTextChangedListener(new TextWatcher() {
        @Override public void onTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3
        ) {
           // Only the current text is forwarded; the start, before and count arguments are
           // dropped, which is why the activity method takes a single CharSequence.
           target.onTextChanged(p0);
        }
        @Override public void beforeTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3
        ) {
          
        }
        @Override public void afterTextChanged(
          Editable p0
        ) {
          
        }
      });
      view = finder.findRequiredView(source, R.id.tv_char_length, "field 'tvCharLength'");
      target.tvCharLength = finder.castView(view, R.id.tv_char_length, "field 'tvCharLength'");
      view = finder.findRequiredView(source, R.id.guide_bar, "field 'guide'");
      target.guide = finder.castView(view, R.id.guide_bar, "field 'guide'");
    }

    @Override public void reset(T target) {
      target.etContent = null;
      target.tvCharLength = null;
      target.guide = null;
    }
}
