/*
 * Connects PartsBrandsSelectorActivity to its layout: inject looks up the category list, guide bar
 * and brand list by id in the source, failing if any is absent, and casts each into the matching
 * target field.
 */
package com.android.carfriend.ui.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.android.carfriend.R;
import com.android.common.lib.ui.widget.GuideBar;

public class PartsBrandsSelectorActivity$$ViewInjector<T extends PartsBrandsSelectorActivity> implements ButterKnife.Injector<T>{
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_categories, "field 'lvCategories'");
    target.lvCategories = finder.castView(view, R.id.lv_categories, "field 'lvCategories'");
    view = finder.findRequiredView(source, R.id.guide_bar, "field 'guide'");
    target.guide = finder.castView(view, R.id.guide_bar, "field 'guide'");
    view = finder.findRequiredView(source, R.id.lv_brands, "field 'lvBrands'");
    target.lvBrands = finder.castView(view, R.id.lv_brands, "field 'lvBrands'");
  }

  /**
   * Clears the same three fields so the target no longer holds the views.
   */
  public void reset(T target) {
    target.lvCategories = null;
    target.guide = null;
    target.lvBrands = null;
  }
}
