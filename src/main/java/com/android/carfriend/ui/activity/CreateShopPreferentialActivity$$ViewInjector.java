/*
 * Binds the views of CreateShopPreferentialActivity from its layout. inject looks up each required
 * view by id, casts it into the matching field of the target, and wires the days label to
 * selectDays. reset clears those fields again.
 */
package com.android.carfriend.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.carfriend.R;
import com.android.common.lib.ui.widget.GuideBar;

public class CreateShopPreferentialActivity$$ViewInjector<T extends CreateShopPreferentialActivity> implements ButterKnife.Injector<T> {
    /**
     * Each lookup goes through findRequiredView, so if the layout lacks any of these ids, Butter
     * Knife throws with the quoted field name in the message rather than leaving the field null.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.et_favourable_price, "field 'etFavourablePrice'");
        target.etFavourablePrice = finder.castView(view, R.id.et_favourable_price, "field 'etFavourablePrice'");
        view = finder.findRequiredView(source, R.id.et_content, "field 'etContent'");
        target.etContent = finder.castView(view, R.id.et_content, "field 'etContent'");
        view = finder.findRequiredView(source, R.id.tv_preferential_time, "field 'tvPreferentialTime'");
        target.tvPreferentialTime = finder.castView(view, R.id.tv_preferential_time, "field 'tvPreferentialTime'");
        view = finder.findRequiredView(source, R.id.et_original_price, "field 'etOriginalPrice'");
        target.etOriginalPrice = finder.castView(view, R.id.et_original_price, "field 'etOriginalPrice'");
        view = finder.findRequiredView(source, R.id.et_comment, "field 'etComment'");
        target.etComment = finder.castView(view, R.id.et_comment, "field 'etComment'");
        view = finder.findRequiredView(source, R.id.et_title, "field 'etTitle'");
        target.etTitle = finder.castView(view, R.id.et_title, "field 'etTitle'");
        view = finder.findRequiredView(source, R.id.guide_bar, "field 'guide'");
        target.guide = finder.castView(view, R.id.guide_bar, "field 'guide'");
        // The days label is both a field and a click target, so its description names the field
        // and the method selectDays.
        view = finder.findRequiredView(source, R.id.tv_preferential_days, "field 'tvPreferentialDays' and method 'selectDays'");
        target.tvPreferentialDays = finder.castView(view, R.id.tv_preferential_days, "field 'tvPreferentialDays'");
        // DebouncingOnClickListener ignores a click that comes while an earlier one is still being
        // handled, so a quick double tap opens only one wheel selector.
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(View view) {
                    target.selectDays();
                }
            });
    }

    /**
     * Sets every injected field back to null so the target keeps no references to the views after
     * reset.
     */
    @Override public void reset(T target) {
        target.etFavourablePrice = null;
        target.etContent = null;
        target.tvPreferentialTime = null;
        target.etOriginalPrice = null;
        target.etComment = null;
        target.etTitle = null;
        target.guide = null;
        target.tvPreferentialDays = null;
    }
}
