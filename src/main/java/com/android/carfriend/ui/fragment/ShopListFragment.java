/*
 * Shows either shop offers or shops, switched by two radio buttons, under a header row of eight
 * category icons. A popup menu on the guide bar switches the sort between distance and popularity.
 * Mode, category, sort and tab changes all go through checkLocationAndRefresh, which sets loc and
 * city from LocationHelper, or waits for one fix, before calling refreshData. loadPageData picks
 * getShopPreferentials or getShops by isPreferentialMode. Each of those wraps the page callback,
 * keeps the loaded items in that mode's list, and forwards the page to the base class.
 * createAdapter then builds the adapter for the current mode around that list.
 */
package com.android.carfriend.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import butterknife.InjectView;
import butterknife.OnClick;

import com.android.carfriend.R;
import com.android.carfriend.db.AppDbHelper;
import com.android.carfriend.db.data.Zone;
import com.android.carfriend.modle.BaseProtocolPageCallback;
import com.android.carfriend.modle.ShopModel;
import com.android.carfriend.modle.data.Preferential;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.modle.data.Shop;
import com.android.carfriend.ui.TipsUtil;
import com.android.carfriend.ui.adapter.ShopAdapter;
import com.android.carfriend.ui.adapter.ShopPreferentialAdapter;
import com.android.carfriend.ui.event.UiEvent;
import com.android.carfriend.utils.LocationHelper;
import com.android.common.lib.ui.widget.GuideBar;
import com.android.common.lib.util.collection.ListUtil;
import com.baidu.location.BDLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

/**
 * 商家Tab
 */
public class ShopListFragment extends NormalListFragment<Object> {
	@InjectView(R.id.rbtn_preferential)
	protected RadioButton rbtnPreferential;
	@InjectView(R.id.rbtn_shop)
	protected RadioButton rbtnShop;
	@InjectView(R.id.guide_bar)
	protected GuideBar guide;

	/**
	 * Only the adapter for the mode active at the last createAdapter call is rebuilt; the other
	 * keeps its old instance.
	 */
	private ShopAdapter adapterShop;
	private ShopPreferentialAdapter adapterPreferential;
	private List<Shop> shops = new ArrayList<Shop>();
	private List<Preferential> preferentials = new ArrayList<Preferential>();
	private String categoryNo = null;
	/**
	 * Index i ties a header view id to its image in categoryImages and to the category number at
	 * categoryNos[i]. R.array.service_types must therefore hold at least eight entries.
	 */
	private static final int[] categoryIds = new int[]{
			R.id.iv_category0,
			R.id.iv_category1,
			R.id.iv_category2,
			R.id.iv_category3,
			R.id.iv_category4,
			R.id.iv_category5,
			R.id.iv_category6,
			R.id.iv_category7
	};
	private static final int[] categoryImages = new int[]{
			R.drawable.ic_shop_category0,
			R.drawable.ic_shop_category1,
			R.drawable.ic_shop_category2,
			R.drawable.ic_shop_category3,
			R.drawable.ic_shop_category4,
			R.drawable.ic_shop_category5,
			R.drawable.ic_shop_category6,
			R.drawable.ic_shop_category7
	};
	/**
	 * Index 0 is distance, which filterType starts with, and index 1 is popularity; the popup menu
	 * sets one of the two.
	 */
	private static final int[] filterTypes = new int[]{
			ShopModel.FILTER_TYPE_DISTANCE, ShopModel.FILTER_TYPE_HOT
	};
	private ShopModel model;
	private ImageView[] categories;
	private String[] categoryNos;
	private int filterType = filterTypes[0];
	/**
	 * The fragment starts in offer mode, so the first load calls getShopPreferentials.
	 */
	private boolean isPreferentialMode = true;
	private List<Zone> zones;
	private LocationHelper.Location loc;
	private Zone city;
	private PopupWindow mMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Initialize the shop model
		model = new ShopModel();
		// Get category numbers
		categoryNos = getResources().getStringArray(R.array.service_types);
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_shop_list;
	}

	@Override
	protected void customView(PullToRefreshListView list) {
		// Stores the view in the inherited list field.
		this.list = list;

		guide.setOnRightViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu(v);
			}
		});

		View categoriesView = View.inflate(getActivity(), R.layout.item_shop_categorys, null);

		categories = new ImageView[categoryIds.length];
		for (int i = 0; i < categoryIds.length; i++) {
			// Each loop pass captures its own final copy, so every icon's listener writes its own
			// number into the categoryNo field.
			final String categoryNo = categoryNos[i];

			categories[i] = (ImageView) categoriesView.findViewById(categoryIds[i]);
			categories[i].setImageResource(categoryImages[i]);
			categories[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShopListFragment.this.categoryNo = categoryNo;

					checkLocationAndRefresh();
				}
			});
		}

		// Being a header, the category row sits above the data rows and scrolls with them.
		list.getRefreshableView().addHeaderView(categoriesView);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@OnClick(R.id.rbtn_preferential)
	public void shopPreferentialMode() {
		// The other button is unchecked by hand. categoryNo is reset, so a new mode starts with no
		// category until an icon is tapped.
		rbtnShop.setChecked(false);
		isPreferentialMode = true;
		categoryNo = null;

		checkLocationAndRefresh();
	}

	@OnClick(R.id.rbtn_shop)
	public void shopMode() {
		rbtnPreferential.setChecked(false);
		isPreferentialMode = false;
		categoryNo = null;

		checkLocationAndRefresh();
	}

	@Override
	protected void loadPageData(final int pageNo, int pageSize, final BaseProtocolPageCallback<Object> cb) {
		if (isPreferentialMode) {
			getShopPreferentials(pageNo, pageSize, cb);
		} else {
			getShops(pageNo, pageSize, cb);
		}
	}

	@Override
	protected void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (LocationHelper.getInstance().hasLocationInfo()) {
			this.loc = LocationHelper.getInstance().getLocation();
			this.city = getCity(loc.city);

			super.onPullDownToRefresh(refreshView);
		} else {
			refreshComplete();

			TipsUtil.showDialog(getActivity(), getString(R.string.label_tips_wait_location));
		}
	}

	@Override
	protected void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (LocationHelper.getInstance().hasLocationInfo()) {
			this.loc = LocationHelper.getInstance().getLocation();
			this.city = getCity(loc.city);

			super.onPullUpToRefresh(refreshView);
		} else {
			refreshComplete();

			TipsUtil.showDialog(getActivity(), getString(R.string.label_tips_wait_location));
		}
	}

	public void onEventMainThread(UiEvent e) {
		// 1: tab page selection changed
		if (UiEvent.ID_TAB_CHANGED == e.getId()) {
			int selectedPage = (Integer) e.getData();

			// 1: shop page
			if (1 == selectedPage) {
				checkLocationAndRefresh();
			}
		}
	}

	/**
	 * Has three outcomes. A known location refreshes at once. A last fix of the criteria-failure
	 * type shows the failure dialog and loads nothing. Any other case shows loading and waits for
	 * one fix. Unlike the pull handlers, this tests getLocation for null rather than
	 * hasLocationInfo.
	 */
	private void checkLocationAndRefresh() {
		loc = LocationHelper.getInstance().getLocation();
		if (loc != null) {
			city = getCity(loc.city);

			refreshData();
		} else  {
			// 62: location failed
			if (LocationHelper.getInstance().getLocationType() == BDLocation.TypeCriteriaException) {
				TipsUtil.showDialog(getActivity(), getString(R.string.label_tips_failed_location));
			} else {
				showLoading();
				LocationHelper.getInstance().registerOneTimeListener(new LocationHelper.OnLocationChangedListener() {
					@Override
					public void onLocationChanged(int locType, LocationHelper.Location loc) {
						// The listener removes itself as its first step, so it acts on only this
						// one fix.
						LocationHelper.getInstance().unregister(this);

						hideLoading();

						// A failed fix with none before it brings no location, so nothing loads.
						if (loc != null) {
							ShopListFragment.this.loc = loc;
							city = getCity(loc.city);
							refreshData();
						}
					}
				});
			}
		}
	}

	private void getShopPreferentials(final int pageNo, int pageSize, final BaseProtocolPageCallback<Object> cb) {
		model.getShopPreferentials(categoryNo, loc.longitude, loc.latitude, filterType, city == null ? null : city.name,
				pageNo, pageSize, new BaseProtocolPageCallback<Preferential>() {
					@Override
					public void onSuccess(ProtocolResult result, List<Preferential> data) {
						// An empty page leaves the stored list as it was. For pages of 20, page
						// START_PAGE replaces the list with those 20 and the next page appends to
						// make 40.
						if (ListUtil.getSize(data) > 0) {
							if (START_PAGE == pageNo) {
								preferentials = new ArrayList<Preferential>();
							}
							preferentials.addAll(data);
						}

						// The raw page goes on to cb either way, cast to the Object list the base
						// class works with.
						cb.onSuccess(result, (List) data);
					}

					@Override
					public void onProtocolError(ProtocolResult result) {
						cb.onProtocolError(result);
					}

					@Override
					public void onFinish() {
						cb.onFinish();
					}

					@Override
					public void onError(RetrofitError error) {
						cb.onError(error);
					}
				});
	}

	/**
	 * Mirrors getShopPreferentials for shops: same location, sort and city inputs, with results
	 * kept in shops instead of preferentials.
	 */
	private void getShops(final int pageNo, int pageSize, final BaseProtocolPageCallback<Object> cb) {
		model.getShops(categoryNo, loc.longitude, loc.latitude, filterType, city == null ? null : city.name,
				pageNo, pageSize, new BaseProtocolPageCallback<Shop>() {
					@Override
					public void onSuccess(ProtocolResult result, List<Shop> data) {
						if (ListUtil.getSize(data) > 0) {
							if (START_PAGE == pageNo) {
								shops = new ArrayList<Shop>();
							}
							shops.addAll(data);
						}

						cb.onSuccess(result, (List) data);
					}

					@Override
					public void onProtocolError(ProtocolResult result) {
						cb.onProtocolError(result);
					}

					@Override
					public void onFinish() {
						cb.onFinish();
					}

					@Override
					public void onError(RetrofitError error) {
						cb.onError(error);
					}
				});
	}

	@Override
	protected BaseAdapter createAdapter(Context context, List<Object> data) {
		BaseAdapter adapter = null;

		// The mode list goes to the new adapter first and is then emptied and refilled from data.
		// The cast assumes data holds only items of the current mode.
		if (isPreferentialMode) {
			adapterPreferential = new ShopPreferentialAdapter(context, preferentials);
			preferentials.clear();
			if (ListUtil.getSize(data) > 0) {
				preferentials.addAll((List<Preferential>)(List) data);
			}
			adapter = adapterPreferential;
		} else {
			adapterShop = new ShopAdapter(context, shops);
			shops.clear();
			if (ListUtil.getSize(data) > 0) {
				shops.addAll((List<Shop>)(List) data);
			}
			adapter = adapterShop;
		}

		return adapter;
	}

	@Override
	protected boolean showLoadingOnRefreshing() {
		return true;
	}

	@SuppressLint("NewApi")
	private void showMenu(View v) {
		// The popup and its two item listeners are built on the first open and reused afterwards.
		if (mMenu == null) {
			View menu = View.inflate(getActivity(), R.layout.menu_shop_list, null);


			mMenu = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			View vDistance = menu.findViewById(R.id.tv_distance);
			View vHot = menu.findViewById(R.id.tv_hot);

			vDistance.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Picking the sort already in use only closes the menu; any other choice also
					// reloads.
					if (filterType != filterTypes[0]) {
						filterType = filterTypes[0];

						checkLocationAndRefresh();
					}
					mMenu.dismiss();
				}
			});

			vHot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (filterType != filterTypes[1]) {
						filterType = filterTypes[1];

						checkLocationAndRefresh();
					}
					mMenu.dismiss();
				}
			});
		}

		// These settings are applied again on every open. A touch outside the window dismisses the
		// menu and is consumed.
		mMenu.setFocusable(true);
		mMenu.setOutsideTouchable(true);
		mMenu.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mMenu.dismiss();
					result = true;
				}

				return result;
			}
		});
		mMenu.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));

		mMenu.showAsDropDown(v);
		mMenu.update();
	}

	/**
	 * Matches the located city string against zone names as a substring, top-level zones before
	 * their sub-zones, and returns the first hit or null. If the previous city's name still
	 * appears in the string, that zone is returned without scanning the cached list.
	 */
	private Zone getCity(String sCity) {
		Zone item = null;

		if (zones == null) {
			zones = AppDbHelper.getInstance().getZones();
		}

		// 判断上次定位的城市相同的话直接返回
		if(city != null && sCity.indexOf(city.name) >= 0) {
			item = city;
		} else  {
			if (ListUtil.getSize(zones) > 0) {
				for (Zone zone : zones) {
					if (sCity.indexOf(zone.name) >= 0) {
						return zone;
					}
					for (Zone subItem : zone.zones) {
						if (sCity.indexOf(subItem.name) >= 0) {
							return subItem;
						}
					}
				}
			}
		}

		return item;
	}
}
