/*
 * Shows one user's car-moment pictures in a grid that loads further pages when pulled up from the
 * end. loadPage asks CarMomentMode for 20 pictures of a page and, on success, posts them on the
 * EventBus. onEventMainThread then appends them to the pics list behind the adapter. The page
 * field holds the last page requested and is rolled back when a request fails, and tapping a
 * picture opens a full-size viewer over the same pics list.
 */
package com.android.carfriend.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.carfriend.R;
import com.android.carfriend.modle.BaseProtocolPageCallback;
import com.android.carfriend.modle.CarMomentMode;
import com.android.carfriend.modle.data.CarMomentPicture;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.ui.adapter.GalleryPictureAdapter;
import com.android.carfriend.ui.event.CarMomentEvent;
import com.android.carfriend.ui.fragment.BigPictureShowerDialog;
import com.android.common.lib.ui.widget.GuideBar;
import com.android.common.lib.util.collection.ListUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

public class CarMomentPictureListActivity extends MyBaseFragmentActivity {
	public static final String KEY_USER_ID = "user_id";
	@InjectView(R.id.prg_images)
	protected PullToRefreshGridView list;
	@InjectView(R.id.guide_bar)
	protected GuideBar guide;
	private int page = 1;
	private GalleryPictureAdapter<CarMomentPicture> adapter;
	private ArrayList<CarMomentPicture> pics;
	private CarMomentMode model;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The starting Intent must carry extras, because getExtras() is used directly; KEY_USER_ID
		// picks whose pictures load.
		userId = getIntent().getExtras().getString(KEY_USER_ID);

		setContentView(R.layout.activity_my_gallery);
		ButterKnife.inject(this);

		model = new CarMomentMode();

		guide.setOnLeftViewClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// This is a pre-increment, so with page at 1 the first pull-up asks for page 2.
				loadPage(++page);
			}
		});

		// Only pulling from the end is enabled; the pull-down callback does nothing.
		list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		if (adapter != null) {
			list.setAdapter(adapter);
		} else {
			loadPage(1);
		}

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BigPictureShowerDialog<CarMomentPicture> dlg = new BigPictureShowerDialog<CarMomentPicture>();
				dlg.setData(pics);
				dlg.setCurrentItem(position);
				dlg.show(getSupportFragmentManager(), TAG_PICTURE_SHOWER);
			}
		});
	}

	public void onEventMainThread(CarMomentEvent e) {
		if (CarMomentEvent.ID_GET_PICTURES_FOR_ALL_SUCCESS == e.getId()) {
			// The list and adapter are created on the first successful page, so the adapter and
			// the viewer share one pics list that later pages grow.
			if (pics == null) {
				pics = new ArrayList<CarMomentPicture>();
			}

			if (adapter == null) {
				adapter = new GalleryPictureAdapter<CarMomentPicture>(this, pics, false);
				list.setAdapter(adapter);
			}

			List<CarMomentPicture> data = (List<CarMomentPicture>) e.getData();
			// An empty page means there are no more pictures, so pulling is switched off. The
			// adapter is notified and the spinner stopped either way.
			if (ListUtil.getSize(data) == 0) {
				list.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {
				pics.addAll(data);
			}
			adapter.notifyDataSetChanged();
			list.onRefreshComplete();
		}
	}

	private void loadPage(final int page) {
		// Only the first page shows the loading overlay, and onFinish hides it under the same
		// test.
		if (1 == page) {
			showLoading();
		}

		model.getCarMomentPictures(userId, true, page, 20, new BaseProtocolPageCallback<CarMomentPicture>() {

			@Override
			public void onSuccess(ProtocolResult result, List<CarMomentPicture> data) {
				EventBus.getDefault().post(
						new CarMomentEvent(CarMomentEvent.ID_GET_PICTURES_FOR_ALL_SUCCESS, data));
			}

			@Override
			public void onProtocolError(ProtocolResult result) {
				showProtocolError(result);
				// The next pull-up asks for the failed page again.
				CarMomentPictureListActivity.this.page = page - 1;
				list.onRefreshComplete();
			}

			@Override
			public void onFinish() {
				if (1 == page) {
					hideLoading();
				}
			}

			@Override
			public void onError(RetrofitError error) {
				showError(error);
				// As in onProtocolError: if page 3 fails, page goes back to 2, so the next pull-up
				// asks for 3 again.
				CarMomentPictureListActivity.this.page = page - 1;
				list.onRefreshComplete();
			}
		});
	}

	private static final String TAG_PICTURE_SHOWER = "shower";
}
