/*
 * Binds the detail screen's views to fields of a ShopPreferentialDetailActivity and wires its
 * click handlers. inject walks the layout once. It resolves each id from source through the
 * Finder, casts the view to the field's declared type and stores it on target. Views tied to a
 * method also get a DebouncingOnClickListener that forwards the click to that method on target.
 * reset clears the same nineteen fields again so the activity drops its view references.
 */
package com.android.carfriend.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.carfriend.R;
import com.android.common.lib.ui.widget.GuideBar;

/**
 * The bound T may be the activity or a subclass of it, since every field and method is reached
 * through target.
 */
public class ShopPreferentialDetailActivity$$ViewInjector<T extends com.android.carfriend.ui.activity.ShopPreferentialDetailActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup reuses the single local view variable, so a step must finish with the current view
   * before the next findRequiredView overwrites it.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description in its message when the id is absent, so
    // every id listed here must exist in the layout behind source.
    view = finder.findRequiredView(source, R.id.tv_preferential_remark, "field 'tvPreferentialRemark'");
    target.tvPreferentialRemark = finder.castView(view, R.id.tv_preferential_remark, "field 'tvPreferentialRemark'");
    view = finder.findRequiredView(source, R.id.tv_index, "field 'tvIndex'");
    target.tvIndex = finder.castView(view, R.id.tv_index, "field 'tvIndex'");
    view = finder.findRequiredView(source, R.id.tv_preferential_price, "field 'tvPreferentialPrice'");
    target.tvPreferentialPrice = finder.castView(view, R.id.tv_preferential_price, "field 'tvPreferentialPrice'");
    view = finder.findRequiredView(source, R.id.tv_preferential_title, "field 'tvPreferentialTitle'");
    target.tvPreferentialTitle = finder.castView(view, R.id.tv_preferential_title, "field 'tvPreferentialTitle'");
    view = finder.findRequiredView(source, R.id.sv_container, "field 'svContainer'");
    target.svContainer = finder.castView(view, R.id.sv_container, "field 'svContainer'");
    // Fields declared as plain View are assigned directly, with no castView step.
    view = finder.findRequiredView(source, R.id.v_shop_flag, "field 'vShopFlag'");
    target.vShopFlag = view;
    // The portrait is both stored and made clickable, so the description names the field and the
    // method together for a failed lookup.
    view = finder.findRequiredView(source, R.id.iv_portrait, "field 'ivOwnerPortrait' and method 'showPersonalInfo'");
    target.ivOwnerPortrait = finder.castView(view, R.id.iv_portrait, "field 'ivOwnerPortrait'");
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap reaches the target method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.showPersonalInfo();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_images_container, "field 'imagesContainer'");
    target.imagesContainer = view;
    view = finder.findRequiredView(source, R.id.tv_preferential_time, "field 'tvPreferentialTime'");
    target.tvPreferentialTime = finder.castView(view, R.id.tv_preferential_time, "field 'tvPreferentialTime'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    // Like the portrait, the like button is both a field and a click source.
    view = finder.findRequiredView(source, R.id.btn_like, "field 'btnLike' and method 'like'");
    target.btnLike = finder.castView(view, R.id.btn_like, "field 'btnLike'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.like();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.tv_phone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'");
    target.tvAddress = finder.castView(view, R.id.tv_address, "field 'tvAddress'");
    view = finder.findRequiredView(source, R.id.vp_images, "field 'vpImages'");
    target.vpImages = finder.castView(view, R.id.vp_images, "field 'vpImages'");
    view = finder.findRequiredView(source, R.id.tv_orginal_price, "field 'tvOrginalPrice'");
    target.tvOrginalPrice = finder.castView(view, R.id.tv_orginal_price, "field 'tvOrginalPrice'");
    view = finder.findRequiredView(source, R.id.tv_preferential_content, "field 'tvPreferentialContent'");
    target.tvPreferentialContent = finder.castView(view, R.id.tv_preferential_content, "field 'tvPreferentialContent'");
    view = finder.findRequiredView(source, R.id.guide_bar, "field 'guide'");
    target.guide = finder.castView(view, R.id.guide_bar, "field 'guide'");
    view = finder.findRequiredView(source, R.id.rl_header_container, "field 'headerContainer'");
    target.headerContainer = view;
    view = finder.findRequiredView(source, R.id.iv_shop_image, "field 'ivShopImage'");
    target.ivShopImage = finder.castView(view, R.id.iv_shop_image, "field 'ivShopImage'");
    // These four views only forward clicks; no field holds them, so reset has nothing of theirs to
    // clear.
    view = finder.findRequiredView(source, R.id.tv_call_phone, "method 'callPhone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.callPhone();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_complain, "method 'complain'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.complain();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_send_message, "method 'sendMessage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.sendMessage();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_open_map, "method 'showMap'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.showMap();
      }
    });
  }

  /**
   * Only the fields are nulled; the listeners set in inject stay on their views and keep their
   * reference to target.
   */
  @Override public void reset(T target) {
    target.tvPreferentialRemark = null;
    target.tvIndex = null;
    target.tvPreferentialPrice = null;
    target.tvPreferentialTitle = null;
    target.svContainer = null;
    target.vShopFlag = null;
    target.ivOwnerPortrait = null;
    target.imagesContainer = null;
    target.tvPreferentialTime = null;
    target.tvTitle = null;
    target.btnLike = null;
    target.tvPhone = null;
    target.tvAddress = null;
    target.vpImages = null;
    target.tvOrginalPrice = null;
    target.tvPreferentialContent = null;
    target.guide = null;
    target.headerContainer = null;
    target.ivShopImage = null;
  }
}
