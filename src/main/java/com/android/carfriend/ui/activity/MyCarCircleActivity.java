/*
 * Shows a two-tab screen with the car circle list and comments inside a view-pager tab fragment
 * from the common library, with a back button that finishes the activity. The layout creator
 * supplies the pager, tab bar and layout ids. The adapter supplies the tab views and creates each
 * page fragment on demand, storing it in listFragment or commentFragment. When the selected tab
 * changes, the matching fragment is refreshed if it has been created.
 */
package com.android.carfriend.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.carfriend.R;
import com.android.carfriend.ui.fragment.MyCarCircleCommentFragment;
import com.android.carfriend.ui.fragment.MyCarCircleListFragment;
import com.android.carfriend.ui.widget.IvGuideBar;
import com.android.common.lib.ui.ViewPagerTabFragmentLayoutCreator;
import com.android.common.lib.ui.activity.BaseFragmentActivity;
import com.android.common.lib.ui.fragment.FragmentViewPagerTabFragment;
import com.android.common.lib.ui.fragment.TabFragmentAdapter;
import com.android.common.lib.ui.widget.TabListBar;

public class MyCarCircleActivity extends BaseFragmentActivity implements
		TabListBar.OnSelectedTabChangedListener {
	@InjectView(R.id.guidebar)
	IvGuideBar guidebar;

	/**
	 * Assigned inside the adapter when page 0 is first built and null until then, which is why
	 * onSelectedTabChanged checks for null.
	 */
	private MyCarCircleListFragment listFragment;
	private MyCarCircleCommentFragment commentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_circle);
		// Injection must follow setContentView so the injector can find guidebar in the inflated
		// layout.
		ButterKnife.inject(this);

		guidebar.setOnLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		FragmentViewPagerTabFragment myCarCircleFragment = new FragmentViewPagerTabFragment();
		myCarCircleFragment.setLayoutCreator(carerLayoutCreator);
		myCarCircleFragment.setTabFragmentAdapter(adapter);
		myCarCircleFragment.setViewPagerScrollable(false);
		myCarCircleFragment.setOnSelectedTabChangedListener(this);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_layout, myCarCircleFragment).commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the injected guidebar reference as the activity is torn down.
		ButterKnife.reset(this);
	}

	ViewPagerTabFragmentLayoutCreator carerLayoutCreator = new ViewPagerTabFragmentLayoutCreator() {
		@Override
		public int getViewPagerId() {
			return R.id.vp_contents;
		}

		@Override
		public int getTabListBarId() {
			return R.id.tab;
		}

		@Override
		public int getLayout() {
			return R.layout.fragment_carrer_home;
		}
	};

	TabFragmentAdapter adapter = new TabFragmentAdapter() {

		// Both the tab count and the tab labels come from this array, so its order must match page
		// indices 0 and 1 in getFragmentPage.
		private final String[] tabs = new String[] { "车友圈", "评论" };
		SparseArray<Fragment> fragments = new SparseArray<Fragment>();

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return tabs.length;
		}

		@Override
		protected View getSelector(int position, View convertView) {
			return convertView;
		}

		@Override
		public View getSelectableView(int position, View convertView,
				ViewGroup parent) {
			// New tab views are inflated only when no view is supplied for reuse. The holder is
			// stored under tag_id_holder so later calls and check can find the RadioButton.
			if (convertView == null) {
				convertView = View.inflate(MyCarCircleActivity.this,
						R.layout.item_my_carer_circle_tab, null);
				TabViewHolder holder = new TabViewHolder();
				holder.rbtnTab = (RadioButton) convertView
						.findViewById(R.id.rbtn_tab);
				convertView.setTag(R.id.tag_id_holder, holder);
			}

			TabViewHolder holder = (TabViewHolder) convertView
					.getTag(R.id.tag_id_holder);
			holder.rbtnTab.setBackgroundResource(R.drawable.tab_carer_tab_selector);
			holder.rbtnTab.setText(tabs[position]);
			return convertView;
		}

		// Expects a view made by getSelectableView, since it reads the holder stored there.
		@Override
		protected void check(View convertView, boolean checked) {
			TabViewHolder holder = (TabViewHolder) convertView
					.getTag(R.id.tag_id_holder);
			holder.rbtnTab.setChecked(checked);
		}

		@Override
		public Fragment getFragmentPage(int index) {
			Fragment f = fragments.get(index);
			if (f == null) {
				// Index 0 is the list page and 1 is the comments page; any other index returns
				// null.
				switch (index) {
				case 0:
					listFragment = new MyCarCircleListFragment();
					f = listFragment;
					break;
				case 1:
					commentFragment = new MyCarCircleCommentFragment();
					f = commentFragment;
					break;
				}
			}
			return f;
		}
	};

	/**
	 * Example: selecting index 1 after the comments page exists calls commentFragment.reflesh(),
	 * but before it is built nothing happens.
	 */
	@Override
	public void onSelectedTabChanged(int selectedIndex) {
		if (selectedIndex == 0) {
			if (listFragment != null)
				listFragment.reflesh();
		}
		if (1 == selectedIndex) {
			if (commentFragment != null)
				commentFragment.reflesh();
		}
	}

	private static final class TabViewHolder {
		public RadioButton rbtnTab;
	}

}
