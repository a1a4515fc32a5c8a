/*
 * ButterKnife binder for PartsArticleListActivity. inject finds the required guide_bar view in the
 * source and casts it into the guide field, and it fails if that id is missing. reset sets the
 * field back to null.
 */
package com.android.carfriend.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.android.carfriend.R;
import com.android.common.lib.ui.widget.GuideBar;

public class PartsArticleListActivity$$ViewInjector<T extends com.android.carfriend.ui.activity.PartsArticleListActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.guide_bar, "field 'guide'");
      target.guide = finder.castView(view, R.id.guide_bar, "field 'guide'");
    }

    @Override public void reset(T target) {
      target.guide = null;
    }
  }
