/*
 * Binds the brand detail screen's four views into the activity's fields and routes taps on the
 * comment and like counters to showComments and like. Both click listeners are ButterKnife
 * DebouncingOnClickListener instances, which ignore a tap that comes before the previous one has
 * been handled. reset nulls the same fields so the activity stops holding the views.
 */
package com.android.carfriend.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.carfriend.R;

public class PartsBrandDetailActivity$$ViewInjector<T extends PartsBrandDetailActivity> implements ButterKnife.Injector<T> {

    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the layout lacks this id; the text names the field and method
        // for that error message.
        view = finder.findRequiredView(source, R.id.tv_comment, "field 'tvComment' and method 'showComments'");
        target.tvComment = finder.castView(view, R.id.tv_comment, "field 'tvComment'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.showComments();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_like, "field 'tvLike' and method 'like'");
        target.tvLike = finder.castView(view, R.id.tv_like, "field 'tvLike'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.like();
            }
        });
        view = finder.findRequiredView(source, R.id.list, "field 'list'");
        target.list = finder.castView(view, R.id.list, "field 'list'");
        view = finder.findRequiredView(source, R.id.guide_bar, "field 'guide'");
        target.guide = finder.castView(view, R.id.guide_bar, "field 'guide'");
    }

    /**
     * Clears exactly the four fields that inject assigned.
     */
    @Override public void reset(T target) {
        target.tvComment = null;
        target.tvLike = null;
        target.list = null;
        target.guide = null;
    }
}
