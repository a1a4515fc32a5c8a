/*
 * Binds ShopVerifyActivity's layout views to its fields and connects their clicks to its handler
 * methods; the activity starts this by calling ButterKnife.inject(this). inject looks up each view
 * in the source, fails through the Finder when a required id is absent, and casts the view to the
 * field's type. It then attaches listeners that call back into the target. reset clears the same
 * fields. The eight service check boxes are gathered into one list, ordered by the cb_service ids.
 */
package com.android.carfriend.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import com.android.carfriend.R;

/**
 * Implements ButterKnife's Injector for ShopVerifyActivity and its subclasses. It assigns the
 * target's fields directly, so those fields must stay visible to this package.
 */
public class ShopVerifyActivity$$ViewInjector<T extends ShopVerifyActivity> implements Injector<T> {
  /**
   * The quoted text in each lookup only names the field or method for the error raised when the
   * view is missing, so it has to follow any rename of the target's members.
   */
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_shop_title, "field 'etTitle'");
    target.etTitle = finder.castView(view, R.id.et_shop_title, "field 'etTitle'");
    view = finder.findRequiredView(source, R.id.et_shop_introduction, "field 'etInstroduction'");
    target.etInstroduction = finder.castView(view, R.id.et_shop_introduction, "field 'etInstroduction'");
    view = finder.findRequiredView(source, R.id.tv_shop_discount, "field 'tvDiscount' and method 'setDiscount'");
    target.tvDiscount = finder.castView(view, R.id.tv_shop_discount, "field 'tvDiscount'");
    // DebouncingOnClickListener drops clicks that arrive before ButterKnife re-enables clicking,
    // so a quick double tap opens the discount wheel once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setDiscount();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_shop_picture, "field 'ivShop' and method 'setShopPicture'");
    target.ivShop = finder.castView(view, R.id.iv_shop_picture, "field 'ivShop'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setShopPicture();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_shop_license_picture, "field 'ivLicense' and method 'setLicensePicture'");
    target.ivLicense = finder.castView(view, R.id.iv_shop_license_picture, "field 'ivLicense'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setLicensePicture();
      }
    });
    view = finder.findRequiredView(source, R.id.guide_bar, "field 'guide'");
    target.guide = finder.castView(view, R.id.guide_bar, "field 'guide'");
    view = finder.findRequiredView(source, R.id.et_shop_address, "field 'etAddress'");
    target.etAddress = finder.castView(view, R.id.et_shop_address, "field 'etAddress'");
    view = finder.findRequiredView(source, R.id.btn_verify, "field 'btnVerify' and method 'commit'");
    target.btnVerify = finder.castView(view, R.id.btn_verify, "field 'btnVerify'");
    // In edit mode the activity hides this button, and commit is reached from the guide bar's
    // right view instead.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.commit();
      }
    });
    view = finder.findRequiredView(source, R.id.et_shop_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_shop_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.egv_main_brands, "field 'fgvBrands' and method 'setMainBrands'");
    target.fgvBrands = finder.castView(view, R.id.egv_main_brands, "field 'fgvBrands'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      // Only the position (p2) is forwarded. setMainBrands compares it with the brand count, so
      // the adapter's item order decides which cell opens the brand picker.
      @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.setMainBrands(p2);
      }
    });
    // Bound only for its click; the target has no field for this view.
    view = finder.findRequiredView(source, R.id.tv_shop_protocol, "method 'showProtocol'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showProtocol();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_location, "method 'setLocationAddress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setLocationAddress();
      }
    });
    // List order follows the ids, so index 0 is cb_service0. The activity relies on this to pair
    // each box with SERVICE_TYPES and SERVICE_VIEW_DRAWABLES at the same index.
    target.cbServices = Finder.listOf(
        finder.<CheckBox>findRequiredView(source, R.id.cb_service0, "field 'cbServices'"), 
        finder.<CheckBox>findRequiredView(source, R.id.cb_service1, "field 'cbServices'"), 
        finder.<CheckBox>findRequiredView(source, R.id.cb_service2, "field 'cbServices'"), 
        finder.<CheckBox>findRequiredView(source, R.id.cb_service3, "field 'cbServices'"), 
        finder.<CheckBox>findRequiredView(source, R.id.cb_service4, "field 'cbServices'"), 
        finder.<CheckBox>findRequiredView(source, R.id.cb_service5, "field 'cbServices'"), 
        finder.<CheckBox>findRequiredView(source, R.id.cb_service6, "field 'cbServices'"), 
        finder.<CheckBox>findRequiredView(source, R.id.cb_service7, "field 'cbServices'")
        );
  }

  /**
   * Only the field references are dropped; the listeners set in inject stay attached to the views.
   */
  @Override public void reset(T target) {
    target.etTitle = null;
    target.etInstroduction = null;
    target.tvDiscount = null;
    target.ivShop = null;
    target.ivLicense = null;
    target.guide = null;
    target.etAddress = null;
    target.btnVerify = null;
    target.etPhone = null;
    target.fgvBrands = null;
    target.cbServices = null;
  }
}
