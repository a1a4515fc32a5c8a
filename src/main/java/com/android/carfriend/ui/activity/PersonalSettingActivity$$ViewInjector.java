/*
 * Wires PersonalSettingActivity to its layout: inject looks up each view by id, stores it in the
 * matching activity field and attaches click and text listeners that call the activity's handler
 * methods. reset clears those fields again. The activity's onCreate calls inject through
 * ButterKnife.inject(this) right after setContentView, so every field below is non-null from then
 * until reset runs.
 */
package com.android.carfriend.ui.activity;

import android.text.TextWatcher;
import android.view.View;

import butterknife.ButterKnife;

import com.android.carfriend.R;

public class PersonalSettingActivity$$ViewInjector<T extends com.android.carfriend.ui.activity.PersonalSettingActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails with an error naming the given description when the id is missing from
   * source, so a layout that drops any of these ids makes inject fail. castView then casts the
   * found view to the declared type of the target field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // vShopFlag, vCarMomentGalleryContainer, vShopImagesMask, llShopInfoContainer,
    // vMomentImageMask and vHeaderContainer are declared as plain View, so the found view is
    // stored without castView.
    view = finder.findRequiredView(source, R.id.v_shop_flag, "field 'vShopFlag'");
    target.vShopFlag = view;
    view = finder.findRequiredView(source, R.id.tv_zone, "field 'tvZone'");
    target.tvZone = finder.castView(view, R.id.tv_zone, "field 'tvZone'");
    view = finder.findRequiredView(source, R.id.tv_shop_main_brand, "field 'tvMainBrand'");
    target.tvMainBrand = finder.castView(view, R.id.tv_shop_main_brand, "field 'tvMainBrand'");
    view = finder.findRequiredView(source, R.id.tv_shop_services, "field 'tvShopServices'");
    target.tvShopServices = finder.castView(view, R.id.tv_shop_services, "field 'tvShopServices'");
    view = finder.findRequiredView(source, R.id.rl_car_moment_images_container, "field 'vCarMomentGalleryContainer'");
    target.vCarMomentGalleryContainer = view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    // This view is stored in a field and also gets a click listener, so one lookup serves both the
    // field and the showShopGallery handler.
    view = finder.findRequiredView(source, R.id.v_shop_images_mask, "field 'vShopImagesMask' and method 'showShopGallery'");
    target.vShopImagesMask = view;
    // DebouncingOnClickListener passes a click to doClick and drops further clicks that arrive in
    // quick succession, so a double tap opens the gallery only once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.showShopGallery();
      }
    });
    view = finder.findRequiredView(source, R.id.guide_bar, "field 'guide'");
    target.guide = finder.castView(view, R.id.guide_bar, "field 'guide'");
    view = finder.findRequiredView(source, R.id.tv_gender, "field 'tvGender'");
    target.tvGender = finder.castView(view, R.id.tv_gender, "field 'tvGender'");
    view = finder.findRequiredView(source, R.id.rl_shop_images_container, "field 'vShopImagesContainer'");
    target.vShopImagesContainer = view;
    view = finder.findRequiredView(source, R.id.tv_car_model, "field 'tvCarModel'");
    target.tvCarModel = finder.castView(view, R.id.tv_car_model, "field 'tvCarModel'");
    view = finder.findRequiredView(source, R.id.cb_age, "field 'cbAge'");
    target.cbAge = finder.castView(view, R.id.cb_age, "field 'cbAge'");
    view = finder.findRequiredView(source, R.id.tv_shop_introduction, "field 'tvShopInstroduction'");
    target.tvShopInstroduction = finder.castView(view, R.id.tv_shop_introduction, "field 'tvShopInstroduction'");
    view = finder.findRequiredView(source, R.id.ll_shop_info_container, "field 'llShopInfoContainer'");
    target.llShopInfoContainer = view;
    // The portrait is both a field and the click target for editPortrait; the activity later
    // disables it in view-only mode, which also stops this listener from firing.
    view = finder.findRequiredView(source, R.id.iv_portrait, "field 'ivPortrait' and method 'editPortrait'");
    target.ivPortrait = finder.castView(view, R.id.iv_portrait, "field 'ivPortrait'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.editPortrait();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_shop_address, "field 'tvShopAddress'");
    target.tvShopAddress = finder.castView(view, R.id.tv_shop_address, "field 'tvShopAddress'");
    view = finder.findRequiredView(source, R.id.fgv_car_moment_images, "field 'fgvMoment'");
    target.fgvMoment = finder.castView(view, R.id.fgv_car_moment_images, "field 'fgvMoment'");
    view = finder.findRequiredView(source, R.id.tv_shop_phone, "field 'tvShopPhone'");
    target.tvShopPhone = finder.castView(view, R.id.tv_shop_phone, "field 'tvShopPhone'");
    // tvNoShopImages is the second view bound to showShopGallery, so both the image mask and the
    // "no images" placeholder open the same gallery screen.
    view = finder.findRequiredView(source, R.id.tv_no_shop_images, "field 'tvNoShopImages' and method 'showShopGallery'");
    target.tvNoShopImages = finder.castView(view, R.id.tv_no_shop_images, "field 'tvNoShopImages'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.showShopGallery();
      }
    });
    view = finder.findRequiredView(source, R.id.et_personal_info, "field 'etInfo'");
    target.etInfo = finder.castView(view, R.id.et_personal_info, "field 'etInfo'");
    view = finder.findRequiredView(source, R.id.v_car_moment_images_mask, "field 'vMomentImageMask' and method 'showCarMomentGallery'");
    target.vMomentImageMask = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.showCarMomentGallery();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_age, "field 'tvAge'");
    target.tvAge = finder.castView(view, R.id.tv_age, "field 'tvAge'");
    view = finder.findRequiredView(source, R.id.tv_company_name, "field 'tvCompanyName'");
    target.tvCompanyName = finder.castView(view, R.id.tv_company_name, "field 'tvCompanyName'");
    // The text listener is added to the raw view cast to TextView, since etNick is an EditText and
    // EditText extends TextView.
    view = finder.findRequiredView(source, R.id.et_nick_name, "field 'etNick' and method 'onNickNameChanged'");
    target.etNick = finder.castView(view, R.id.et_nick_name, "field 'etNick'");
    ((android.widget.TextView) view).addTextChangedListener(new TextWatcher() {
      // onTextChanged runs for every edit, including programmatic setText calls, so the activity's
      // onNickNameChanged also runs when the activity fills in the nickname itself.
      @Override public void onTextChanged(
        CharSequence p0, 
        int p1, 
        int p2, 
        int p3
      ) {
        target.onNickNameChanged();
      }
      // Only onTextChanged is forwarded; the before and after callbacks are left empty.
      @Override public void beforeTextChanged(
        CharSequence p0, 
        int p1, 
        int p2, 
        int p3
      ) {
      }
      @Override public void afterTextChanged(
        android.text.Editable p0
      ) {
      }
    });
    // vHeaderContainer is the header the activity resizes in onCreate to fit the screen width.
    view = finder.findRequiredView(source, R.id.rl_header_container, "field 'vHeaderContainer'");
    target.vHeaderContainer = view;
    view = finder.findRequiredView(source, R.id.fgv_shop_images, "field 'fgvShopShow'");
    target.fgvShopShow = finder.castView(view, R.id.fgv_shop_images, "field 'fgvShopShow'");
    // From here on, the rows are bound only to handler methods and get no field. Their listeners
    // can therefore only be removed by looking the views up again, as the activity does with
    // findViewById in view-only mode.
    view = finder.findRequiredView(source, R.id.rl_personal_info, "method 'editInfo'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.editInfo();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_nick_name, "method 'editNickName'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.editNickName();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_age, "method 'editAge'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.editAge();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_zone, "method 'editZone'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.editZone();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_car_model, "method 'editCarModel'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.editCarModel();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_gender, "method 'changeGender'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.changeGender();
      }
    });
  }

  /**
   * reset nulls only the view fields. The listeners set in inject stay attached to the views
   * themselves.
   */
  @Override public void reset(T target) {
    target.vShopFlag = null;
    target.tvZone = null;
    target.tvMainBrand = null;
    target.tvShopServices = null;
    target.vCarMomentGalleryContainer = null;
    target.tvTitle = null;
    target.vShopImagesMask = null;
    target.guide = null;
    target.tvGender = null;
    target.vShopImagesContainer = null;
    target.tvCarModel = null;
    target.cbAge = null;
    target.tvShopInstroduction = null;
    target.llShopInfoContainer = null;
    target.ivPortrait = null;
    target.tvShopAddress = null;
    target.fgvMoment = null;
    target.tvShopPhone = null;
    target.tvNoShopImages = null;
    target.etInfo = null;
    target.vMomentImageMask = null;
    target.tvAge = null;
    target.tvCompanyName = null;
    target.etNick = null;
    target.vHeaderContainer = null;
    target.fgvShopShow = null;
  }
}
