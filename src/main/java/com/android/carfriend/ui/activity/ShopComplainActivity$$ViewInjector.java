/*
 * Binds the complaint screen's guide bar, content box and character counter into a
 * ShopComplainActivity, and forwards each text change in the content box to onTextChanged.
 */
package com.android.carfriend.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.carfriend.R;

public class ShopComplainActivity$$ViewInjector<T extends ShopComplainActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.guide_bar, "field 'guide'");
    target.guide = finder.castView(view, R.id.guide_bar, "field 'guide'");
    view = finder.findRequiredView(source, R.id.et_content, "field 'etContent' and method 'onTextChanged'");
    target.etContent = finder.castView(view, R.id.et_content, "field 'etContent'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(
        CharSequence p0, int p1, int p2, int p3
      ) {
        target.onTextChanged(p0);
      }
      @Override public void beforeTextChanged(
        CharSequence p0, int p1, int p2, int p3
      ) {
      }
      @Override public void afterTextChanged(Editable p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.tv_char_length, "field 'tvCharLength'");
    target.tvCharLength = finder.castView(view, R.id.tv_char_length, "field 'tvCharLength'");
  }

  /**
   * The fields are cleared, but the text watcher stays attached to the EditText.
   */
  @Override public void reset(T target) {
    target.guide = null;
    target.etContent = null;
    target.tvCharLength = null;
  }
}
