/*
 * Lists the shops that carry one parts brand near the device, in the order given by filterType.
 * Nothing loads when the view opens. customView either uses the location LocationHelper already
 * holds or shows a loading state and waits for one fix. Either path sets loc and city and then
 * calls refreshData. The pull handlers re-read loc and city before handing the pull to the base
 * class; with no location yet, they end the pull and show a wait tip. A failed fix is posted on
 * EventBus as ID_GET_LOCATION_FAILED, and onEventMainThread turns it into a dialog.
 */
package com.android.carfriend.ui.fragment;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.carfriend.R;
import com.android.carfriend.db.AppDbHelper;
import com.android.carfriend.db.data.Zone;
import com.android.carfriend.modle.BaseProtocolPageCallback;
import com.android.carfriend.modle.ShopModel;
import com.android.carfriend.modle.data.Shop;
import com.android.carfriend.ui.TipsUtil;
import com.android.carfriend.ui.adapter.ShopAdapter;
import com.android.carfriend.ui.event.UiEvent;
import com.android.carfriend.utils.LocationHelper;
import com.android.common.lib.util.collection.ListUtil;
import com.baidu.location.BDLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PartsShopListFragment extends NormalListFragment<Shop> {
	/**
	 * Both values go unchanged to ShopModel on every page load, so the setters should be called
	 * before customView starts the first load.
	 */
	private String partsBrandName;
	private int filterType;
	private ShopModel model;
	private List<Zone> zones;
	private LocationHelper.Location loc;
	private Zone city;

	@Override
	protected void loadPageData(int pageNo, int pageSize,
								BaseProtocolPageCallback<Shop> cb) {
		// The model is created on the first page request and reused for later pages.
		if (model == null) {
			model = new ShopModel();
		}
		// loc must be set before this runs. customView and the pull handlers assign loc and city
		// before any load starts; city stays null when no zone matches, and then no area is sent.
		model.getShopsForPartsBrand(partsBrandName, loc.longitude, loc.latitude, filterType, city == null ? null : city.name, pageNo, pageSize, cb);
	}

	@Override
	protected BaseAdapter createAdapter(Context context, List<Shop> data) {
		return new ShopAdapter(context, data);
	}

	public void setPartsBrandName(String partsBrandName) {
		this.partsBrandName = partsBrandName;
	}

	public void setFilterType(int filterType) {
		this.filterType = filterType;
	}

	@Override
	protected boolean autoLoadData() {
		// Returning false keeps the base class from loading at start; customView triggers the
		// first load once a location is known.
		return false;
	}

	@Override
	protected void customView(PullToRefreshListView list) {
		if (!LocationHelper.getInstance().hasLocationInfo()) {
			showLoading();
			LocationHelper.getInstance().registerOneTimeListener(new LocationHelper.OnLocationChangedListener() {
				@Override
				public void onLocationChanged(int locType, LocationHelper.Location loc) {
					hideLoading();

					// 62: location failed
					if (locType == BDLocation.TypeCriteriaException) {
						EventBus.getDefault().post(new UiEvent(UiEvent.ID_GET_LOCATION_FAILED, null));
					} else {
						// A fix that is neither a criteria failure nor a success only hides the
						// loading view; loc stays unset and nothing loads.
						if (LocationHelper.getInstance().isLocationSuccess()) {
							PartsShopListFragment.this.loc = loc;
							PartsShopListFragment.this.city = getCity(loc.city);
							refreshData();
						}
					}
				}
			});
		} else {
			this.loc = LocationHelper.getInstance().getLocation();
			this.city = getCity(loc.city);

			refreshData();
		}
	}

	@Override
	protected void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (LocationHelper.getInstance().hasLocationInfo()) {
			this.loc = LocationHelper.getInstance().getLocation();
			this.city = getCity(loc.city);

			super.onPullDownToRefresh(refreshView);
		} else {
			// Ends the pull indicator so the list does not stay in the refreshing state while no
			// location exists.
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
		if (UiEvent.ID_GET_LOCATION_FAILED == e.getId()) {
			TipsUtil.showDialog(getActivity(), getString(R.string.label_tips_failed_location));
		}
	}

	/**
	 * Returns the zone whose name appears inside the located city string, or null if none does.
	 * Zones are read from AppDbHelper once and cached in zones. Each top-level zone is tested
	 * before its sub-zones, in list order, and the first hit wins: for "Hangzhou City" a zone
	 * named "Hangzhou" matches because indexOf returns 0.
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
