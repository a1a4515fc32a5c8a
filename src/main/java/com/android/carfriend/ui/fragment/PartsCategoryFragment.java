/*
 * Shows the spare-part category menu as a grid filled by PartsCategoryAdapter, with a guide bar
 * bound from the same layout. createView inflates the layout, binds both views through Butter
 * Knife and sets the adapter, and onDestroyView clears the bindings.
 */
package com.android.carfriend.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.carfriend.R;
import com.android.carfriend.ui.adapter.PartsCategoryAdapter;
import com.android.carfriend.ui.widget.IvGuideBar;
import com.android.common.lib.ui.fragment.BaseFragment;

/**
 * 配件导航菜单页面
 */
public class PartsCategoryFragment extends BaseFragment {
    @InjectView(R.id.list)
    protected GridView list;

    @InjectView(R.id.guide_bar)
    protected IvGuideBar guide;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = View.inflate(getActivity(), R.layout.fragment_parts_categories, null);
        ButterKnife.inject(this, contentView);
        // The adapter gets only the activity and no data list from this fragment.
        list.setAdapter(new PartsCategoryAdapter(getActivity()));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Clears the bound fields before the base teardown, so list and guide are null once the
        // view is gone.
        ButterKnife.reset(this);
        super.onDestroyView();
    }

}
