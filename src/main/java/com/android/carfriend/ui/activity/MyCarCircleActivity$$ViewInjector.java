/*
 * ButterKnife binder for MyCarCircleActivity. inject finds the required guidebar view in the
 * source and casts it into the activity field, and it fails if that id is missing. reset clears
 * the field again.
 */
package com.android.carfriend.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.android.carfriend.R;
import com.android.carfriend.ui.widget.IvGuideBar;

public class MyCarCircleActivity$$ViewInjector<T extends com.android.carfriend.ui.activity.MyCarCircleActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.guidebar, "field 'guidebar'");
      target.guidebar = finder.castView(view, R.id.guidebar, "field 'guidebar'");
    }

    @Override public void reset(T target) {
      target.guidebar = null;
    }
  }
