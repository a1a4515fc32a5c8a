/*
 * Binds MoreFragment's layout views to its fields and click methods. inject looks up each view by
 * id in the source, assigns or casts it into the fragment's field, and attaches click listeners
 * that call the fragment's handler methods. reset clears those fields again. Each lookup goes
 * through findRequiredView, so the layout must contain every listed id or inject fails, and the
 * quoted description names the field or method in ButterKnife's error message.
 */
package com.android.carfriend.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.carfriend.R;

public class MoreFragment$$ViewInjector<T extends com.android.carfriend.ui.fragment.MoreFragment> implements ButterKnife.Injector<T> {
  /**
   * One local view variable is reused for every lookup; each listener captures the final target,
   * not the view.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.v_shop_flag, "field 'vShopFlag'");
    target.vShopFlag = view;
    view = finder.findRequiredView(source, R.id.rl_logout, "field 'vLogout' and method 'logout'");
    target.vLogout = view;
    // ButterKnife's DebouncingOnClickListener drops further clicks that come in quick succession,
    // so a fast double tap calls logout only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.logout();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_portrait, "field 'ivPortrait'");
    target.ivPortrait = finder.castView(view, R.id.iv_portrait, "field 'ivPortrait'");
    view = finder.findRequiredView(source, R.id.guide_bar, "field 'guide'");
    target.guide = finder.castView(view, R.id.guide_bar, "field 'guide'");
    view = finder.findRequiredView(source, R.id.rl_personal_info, "field 'vPersonalSettingContainer' and method 'personalSetting'");
    target.vPersonalSettingContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.personalSetting();
      }
    });
    view = finder.findRequiredView(source, R.id.v_shop_manage_tips, "field 'vShopManageTips'");
    target.vShopManageTips = view;
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_user_name, "field 'tvName'");
    // The about, system-setting and shop-manage rows are bound only to methods and get no field,
    // so reset has nothing of theirs to clear.
    view = finder.findRequiredView(source, R.id.rl_about_us, "method 'showAboutUs'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.showAboutUs();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_system_setting, "method 'showSystemSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.showSystemSetting();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_shop_manage, "method 'manageShop'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.manageShop();
      }
    });
  }

  /**
   * reset nulls only the seven fields; click listeners set by inject stay on the views, which are
   * discarded with the fragment's view.
   */
  @Override public void reset(T target) {
    target.vShopFlag = null;
    target.vLogout = null;
    target.ivPortrait = null;
    target.guide = null;
    target.vPersonalSettingContainer = null;
    target.vShopManageTips = null;
    target.tvName = null;
  }
}
