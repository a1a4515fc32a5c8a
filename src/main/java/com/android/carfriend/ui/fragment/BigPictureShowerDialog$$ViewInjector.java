/*
 * Binds the guide bar and the pager of a BigPictureShowerDialog by id from the given source, and
 * sets both fields to null on reset.
 */
package com.android.carfriend.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.android.carfriend.R;

public class BigPictureShowerDialog$$ViewInjector<T extends BigPictureShowerDialog>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    // findRequiredView throws if the id is missing from the layout, with the quoted field name in
    // the message; castView then checks the view's type.
    View guideView = finder.findRequiredView(source, R.id.guide_bar, "field 'guide'");
    target.guide = finder.castView(guideView, R.id.guide_bar, "field 'guide'");
    View galleryView = finder.findRequiredView(source, R.id.gallery, "field 'gallery'");
    target.gallery = finder.castView(galleryView, R.id.gallery, "field 'gallery'");
  }

  @Override
  public void reset(T target)
  {
    target.guide = null;
    target.gallery = null;
  }
}
