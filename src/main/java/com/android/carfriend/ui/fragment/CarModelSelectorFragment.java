/*
 * Lets the user pick a car brand, and in the default mode a model of that brand, then reports the
 * choice to a registered listener. Brands are read from the app database on a worker thread and
 * handed back through EventBus as a UserEvent. onEventMainThread then builds the brand list
 * adapter on the main thread. In the default mode, picking a brand fills the model list; in the
 * two brand modes the model area is hidden and a brand pick is reported at once with no model.
 */
package com.android.carfriend.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.carfriend.R;
import com.android.carfriend.db.AppDbHelper;
import com.android.carfriend.db.data.CarModel;
import com.android.carfriend.db.data.CarModelBrand;
import com.android.carfriend.ui.activity.CarModelSelectorActivity;
import com.android.carfriend.ui.adapter.CarModelAdapter;
import com.android.carfriend.ui.adapter.CarModelBrandAdapter;
import com.android.carfriend.ui.event.UserEvent;
import com.android.common.lib.ui.fragment.BaseFragment;
import com.android.common.lib.ui.widget.PinnedSectionListView;
import com.android.common.lib.ui.widget.adapter.SelectableAdapter;
import com.android.common.lib.util.collection.ListUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CarModelSelectorFragment extends BaseFragment {

    /**
     * Receives selections; it is set through setOnSelectModelListener.
     */
    private OnSelectModelListener l;
    private List<CarModelBrand> brands;
    private CarModelBrandAdapter brandAdapter;
    private CarModelAdapter modelAdapter;
    @InjectView(R.id.pslv_car_brand)
    protected PinnedSectionListView psList;
    @InjectView(R.id.rl_car_model_container)
    protected View vModelContainer;
    @InjectView(R.id.lv_car_model)
    protected ListView list;
    private int selectedBrand = 0;
    private int selectedModel = 0;
    private int mode = CarModelSelectorActivity.DefaultMode; //0:全部车型，1：所有车系

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

        // Inflated without a parent, so root layout params from the XML are not applied.
        View contentView = View.inflate(getActivity(),
                R.layout.fragment_car_model_selector, null);
        ButterKnife.inject(this, contentView);
        EventBus.getDefault().register(this);
        // Without arguments, or without a mode key, the default mode applies.
        if (getArguments() != null) {
            mode = getArguments().getInt("mode", CarModelSelectorActivity.DefaultMode);
        }
        if (CarModelSelectorActivity.BrandMode == mode || CarModelSelectorActivity.BrandModeEven == mode) {
            // INVISIBLE hides the model list but keeps its space in the layout.
            vModelContainer.setVisibility(View.INVISIBLE);
        }
        psList.setShadowVisible(false);
        // The brand list stays empty until the worker thread's event arrives.
        getBrands();

        return contentView;

    }

    @Override
    public void onDestroyView() {
        // Unregistering first means a late brand event can no longer reach the fragment after its
        // views are reset.
        EventBus.getDefault().unregister(this);
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    public void onEventMainThread(UserEvent e) {

        if (UserEvent.ID_GET_CAR_MODEL_BRANDS == e.getId()) {
            brands = (List<CarModelBrand>) e.getData();
            // Each brand event replaces both the stored list and the adapter.
            brandAdapter = new CarModelBrandAdapter(getContext(), brands);
            brandAdapter.setOnSelectedChangedListener(new CarModelBrandAdapter.OnSelectedChangedListener() {
                @Override
                public void onSelectedChanged(View v, int pos) {
                    if (mode == CarModelSelectorActivity.DefaultMode) {
                        getModels(pos);
                    } else{
                        CarModelBrand brand = brands.get(pos);
                        l.onSelectModel(brand,null);
                    }
                }
            });
            psList.setAdapter(brandAdapter);
            // The model list starts out showing the models of the brand at index 1.
            getModels(1);
        }

    }

    private void getModels(final int pos) {
        // pos indexes the brands list, which must already be loaded.
        List<CarModel> models = brands.get(pos).models;
        modelAdapter = new CarModelAdapter(getActivity(), models);
        modelAdapter.setOnSelectionChangedListener(new SelectableAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(ArrayList<Integer> selections) {

                // Only the first selected index is reported; for selections [3], the model at
                // index 3 of that brand is sent. An empty selection or a missing listener sends
                // nothing.
                if (ListUtil.getSize(selections) > 0) {

                    if (l != null) {
                        CarModelBrand brand = brands.get(pos);
                        CarModel model = brand.models.get(selections.get(0));
                        l.onSelectModel(brand, model);
                    }
                }
            }
        });
        list.setAdapter(modelAdapter);
    }

    public void setOnSelectModelListener(OnSelectModelListener l) {
        this.l = l;
    }

    private void getBrands() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; the posted event carries the loaded list back.
                List<CarModelBrand> brands = AppDbHelper.getInstance()
                        .getCarModelBrands();
                EventBus.getDefault().post(
                        new UserEvent(UserEvent.ID_GET_CAR_MODEL_BRANDS, brands));
            }
        }).start();
    }

    public void setSelectedBrand(int selectedBrand) {
        this.selectedBrand = selectedBrand;
    }

    public void setSelectedModel(int selectedModel) {
        this.selectedModel = selectedModel;
    }

    /**
     * In the brand modes the model argument is null.
     */
    public interface OnSelectModelListener {
        void onSelectModel(CarModelBrand cm, CarModel m);

    }

}
