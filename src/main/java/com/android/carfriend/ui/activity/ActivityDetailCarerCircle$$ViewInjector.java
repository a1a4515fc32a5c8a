/*
 * Binds each view field of the carer-circle detail activity to the layout view with the matching
 * id, and wires the clicks of four of those views to activity methods. reset nulls the same fields
 * again. inject looks the ids up one after another through the ButterKnife Finder, reusing one
 * local view variable. It stops with an exception at the first required id it cannot find. reset
 * must mirror inject field for field, so adding a binding means editing both methods.
 */
package com.android.carfriend.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.carfriend.R;

/**
 * The type parameter lets one injector serve the activity or any subclass of it. It writes the
 * fields directly, so they must be visible from this package.
 */
public class ActivityDetailCarerCircle$$ViewInjector<T extends com.android.carfriend.ui.activity.ActivityDetailCarerCircle> implements ButterKnife.Injector<T> {

  /**
   * source is what the finder searches, here the activity itself. The string passed with each
   * lookup only names the field or method in the error raised when the id is absent.
   */
  @Override 
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null, so every field set below is non-null once
    // inject returns.
    view = finder.findRequiredView(source, R.id.iv_sex, "field 'iv_sex'");
    // castView converts the view to the field's declared type, inferred from the assignment. A
    // layout that puts a different widget class under this id fails at this point.
    target.iv_sex = finder.castView(view, R.id.iv_sex, "field 'iv_sex'");
    view = finder.findRequiredView(source, R.id.scrollview, "field 'scrollview'");
    target.scrollview = finder.castView(view, R.id.scrollview, "field 'scrollview'");
    view = finder.findRequiredView(source, R.id.vp_images, "field 'vpImages'");
    target.vpImages = finder.castView(view, R.id.vp_images, "field 'vpImages'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'");
    target.tv_content = finder.castView(view, R.id.tv_content, "field 'tv_content'");
    view = finder.findRequiredView(source, R.id.tv_index, "field 'tvIndex'");
    target.tvIndex = finder.castView(view, R.id.tv_index, "field 'tvIndex'");
    view = finder.findRequiredView(source, R.id.layout, "field 'layout'");
    target.layout = finder.castView(view, R.id.layout, "field 'layout'");
    view = finder.findRequiredView(source, R.id.tv_agree_cont, "field 'tv_agree_cont'");
    target.tv_agree_cont = finder.castView(view, R.id.tv_agree_cont, "field 'tv_agree_cont'");
    view = finder.findRequiredView(source, R.id.input_layout, "field 'input_layout'");
    target.input_layout = finder.castView(view, R.id.input_layout, "field 'input_layout'");
    view = finder.findRequiredView(source, R.id.iv_agree, "field 'iv_agree'");
    target.iv_agree = finder.castView(view, R.id.iv_agree, "field 'iv_agree'");
    view = finder.findRequiredView(source, R.id.tv_carmode, "field 'tv_carmode'");
    target.tv_carmode = finder.castView(view, R.id.tv_carmode, "field 'tv_carmode'");
    view = finder.findRequiredView(source, R.id.tv_area, "field 'tv_area'");
    target.tv_area = finder.castView(view, R.id.tv_area, "field 'tv_area'");
    view = finder.findRequiredView(source, R.id.et_content, "field 'et_content'");
    target.et_content = finder.castView(view, R.id.et_content, "field 'et_content'");
    // The description names both the field and the click method, so a missing btn_comment reports
    // both bindings at once.
    view = finder.findRequiredView(source, R.id.btn_comment, "field 'btn_comment' and method 'onclicComment'");
    target.btn_comment = finder.castView(view, R.id.btn_comment, "field 'btn_comment'");
    // The listener goes on the same view that was just cast into btn_comment, so the field and its
    // click handler always refer to one widget. DebouncingOnClickListener ignores further taps
    // until the first has been handled, so a quick double tap calls onclicComment once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          // target is final so the anonymous listener can capture it. The view therefore keeps a
          // reference to the activity for as long as it holds this listener.
          target.onclicComment();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_agree, "field 'btn_agree' and method 'onclicAgree'");
    target.btn_agree = finder.castView(view, R.id.btn_agree, "field 'btn_agree'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onclicAgree();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_send, "field 'btn_send' and method 'sendComment'");
    target.btn_send = finder.castView(view, R.id.btn_send, "field 'btn_send'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.sendComment();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_images_container, "field 'll_images_container'");
    // There is no castView here because the field is declared as a plain View, so the found view
    // is assigned as it is.
    target.ll_images_container = view;
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'iv_avatar' and method 'onClickAvatar'");
    target.iv_avatar = finder.castView(view, R.id.iv_avatar, "field 'iv_avatar'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClickAvatar();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_shop, "field 'iv_shop'");
    target.iv_shop = finder.castView(view, R.id.iv_shop, "field 'iv_shop'");
    view = finder.findRequiredView(source, R.id.tv_comment_count, "field 'tv_comment_count'");
    target.tv_comment_count = finder.castView(view, R.id.tv_comment_count, "field 'tv_comment_count'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_age, "field 'tv_age'");
    target.tv_age = finder.castView(view, R.id.tv_age, "field 'tv_age'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.guidebar, "field 'guidebar'");
    target.guidebar = finder.castView(view, R.id.guidebar, "field 'guidebar'");
  }

  /**
   * reset only nulls the fields. The click listeners set in inject stay attached to the views.
   */
  @Override public void reset(T target) {
    target.iv_sex = null;
    target.scrollview = null;
    target.vpImages = null;
    target.tv_title = null;
    target.tv_content = null;
    target.tvIndex = null;
    target.layout = null;
    target.tv_agree_cont = null;
    target.input_layout = null;
    target.iv_agree = null;
    target.tv_carmode = null;
    target.tv_area = null;
    target.et_content = null;
    target.btn_comment = null;
    target.btn_agree = null;
    target.btn_send = null;
    target.ll_images_container = null;
    target.iv_avatar = null;
    target.iv_shop = null;
    target.tv_comment_count = null;
    target.tv_name = null;
    target.tv_age = null;
    target.listView = null;
    target.guidebar = null;
  }
}
