/*
 * Binds CarModelSelectorFragment's brand section list, its model list container and its model list
 * from the layout, and nulls them again in reset. The container is kept as a plain View, since the
 * fragment only changes its visibility. The two lists are cast to their declared types.
 */
package com.android.carfriend.ui.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.android.carfriend.R;
import com.android.common.lib.ui.widget.PinnedSectionListView;

public class CarModelSelectorFragment$$ViewInjector<T extends CarModelSelectorFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pslv_car_brand, "field 'psList'");
    target.psList = finder.castView(view, R.id.pslv_car_brand, "field 'psList'");
    view = finder.findRequiredView(source, R.id.rl_car_model_container, "field 'vModelContainer'");
    target.vModelContainer = view;
    view = finder.findRequiredView(source, R.id.lv_car_model, "field 'list'");
    target.list = finder.castView(view, R.id.lv_car_model, "field 'list'");
  }

  @Override public void reset(T target) {
    target.psList = null;
    target.vModelContainer = null;
    target.list = null;
  }
}
