/*
 * Binds SystemSettingActivity's cache size label and guide bar, and makes the clear-caches row
 * call clearCaches through ButterKnife's DebouncingOnClickListener, which debounces repeated
 * clicks. reset clears the two view fields but leaves the listener on the row.
 */
package com.android.carfriend.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.carfriend.R;
import com.android.common.lib.ui.widget.GuideBar;

public class SystemSettingActivity$$ViewInjector<T extends SystemSettingActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_cache_size, "field 'tvCacheSize'");
    target.tvCacheSize = finder.castView(view, R.id.tv_cache_size, "field 'tvCacheSize'");
    view = finder.findRequiredView(source, R.id.guide_bar, "field 'guide'");
    target.guide = finder.castView(view, R.id.guide_bar, "field 'guide'");
    // The row is looked up only to attach the listener; no field keeps it.
    view = finder.findRequiredView(source, R.id.ll_clear_caches, "method 'clearCaches'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clearCaches();
      }
    });
  }

  @Override public void reset(T target) {
    target.tvCacheSize = null;
    target.guide = null;
  }
}
