/*
 * Binds ShopDetailActivity's layout views to its fields and connects clicks on six of them to its
 * methods. inject looks up each view by id in source and casts it where the field is narrower than
 * View. Where a handler is bound, inject sets a debouncing listener on the view that calls the
 * matching method on target. reset nulls the same thirteen fields that inject assigns, so it
 * undoes the field half of a prior inject on that target.
 */
package com.android.carfriend.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.carfriend.R;

public class ShopDetailActivity$$ViewInjector<T extends ShopDetailActivity> implements ButterKnife.Injector<T> {

	/**
	 * Every lookup is required, so a missing id stops injection with the quoted description of the
	 * field or method that needed it, and later views stay unbound. The single local view is
	 * reused, so each setOnClickListener applies to the view found just before it.
	 */
	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.iv_no_shop_image,
				"field 'ivNoShopImage'");
		target.ivNoShopImage = finder.castView(view, R.id.iv_no_shop_image, "field 'ivNoShopImage'");
		// The portrait view is both stored in a field and given a click handler, so one lookup
		// serves both and the description names both.
		view = finder.findRequiredView(source, R.id.iv_portrait,
				"field 'ivOwnerPortrait' and method 'showPersonalInfo'");
		target.ivOwnerPortrait = finder.castView(view, R.id.iv_portrait, "field 'ivOwnerPortrait'");
		// DebouncingOnClickListener drops a repeat click that arrives before the previous one is
		// handled, so a double tap opens one screen.
		view.setOnClickListener(new DebouncingOnClickListener() {

			@Override
			public void doClick(View v) {
				target.showPersonalInfo();
			}
		});
		view = finder.findRequiredView(source, R.id.tv_index, "field 'tvIndex'");
		target.tvIndex = finder.castView(view, R.id.tv_index, "field 'tvIndex'");
		// Fields typed as plain View, like this one, headerContainer and imagesContainer, take the
		// found view directly with no cast.
		view = finder.findRequiredView(source, R.id.v_shop_flag, "field 'vShopFlag'");
		target.vShopFlag = view;
		view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
		target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
		view = finder.findRequiredView(source, R.id.rl_header_container,
				"field 'headerContainer'");
		target.headerContainer = view;
		view = finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'");
		target.tvAddress = finder.castView(view, R.id.tv_address, "field 'tvAddress'");
		view = finder.findRequiredView(source, R.id.iv_shop_image, "field 'ivShopImage'");
		target.ivShopImage = finder.castView(view, R.id.iv_shop_image, "field 'ivShopImage'");
		view = finder.findRequiredView(source, R.id.vp_images, "field 'vpImages'");
		target.vpImages = finder.castView(view, R.id.vp_images, "field 'vpImages'");
		view = finder.findRequiredView(source, R.id.guide_bar, "field 'guide'");
		target.guide = finder.castView(view, R.id.guide_bar, "field 'guide'");
		view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
		target.tvPhone = finder.castView(view, R.id.tv_phone, "field 'tvPhone'");
		view = finder.findRequiredView(source, R.id.btn_like, "field 'btnLike' and method 'like'");
		target.btnLike = finder.castView(view, R.id.btn_like, "field 'btnLike'");
		view.setOnClickListener(new DebouncingOnClickListener() {

			@Override
			public void doClick(View v) {
				target.like();
			}
		});
		view = finder.findRequiredView(source, R.id.ll_images_container,
				"field 'imagesContainer'");
		target.imagesContainer = view;
		// The complain, message, call and map controls have no field, only a click handler, so
		// reset has nothing to clear for them.
		view = finder.findRequiredView(source, R.id.btn_complain, "method 'complain'");
		view.setOnClickListener(new DebouncingOnClickListener() {

			@Override
			public void doClick(View v) {
				target.complain();
			}
		});
		view = finder.findRequiredView(source, R.id.btn_send_message, "method 'sendMessage'");
		view.setOnClickListener(new DebouncingOnClickListener() {

			@Override
			public void doClick(View v) {
				target.sendMessage();
			}
		});
		view = finder.findRequiredView(source, R.id.tv_call_phone, "method 'callPhone'");
		view.setOnClickListener(new DebouncingOnClickListener() {

			@Override
			public void doClick(View v) {
				target.callPhone();
			}
		});
		view = finder.findRequiredView(source, R.id.tv_open_map, "method 'showMap'");
		view.setOnClickListener(new DebouncingOnClickListener() {

			@Override
			public void doClick(View v) {
				target.showMap();
			}
		});
	}

	/**
	 * Only fields are nulled here; the click listeners set by inject stay attached to their views.
	 */
	@Override
	public void reset(T target) {
		target.ivNoShopImage = null;
		target.ivOwnerPortrait = null;
		target.tvIndex = null;
		target.vShopFlag = null;
		target.tvTitle = null;
		target.headerContainer = null;
		target.tvAddress = null;
		target.ivShopImage = null;
		target.vpImages = null;
		target.guide = null;
		target.tvPhone = null;
		target.btnLike = null;
		target.imagesContainer = null;
	}
}
