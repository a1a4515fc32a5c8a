/*
 * Shows one parts brand handed over in the intent: a header with its description, website link,
 * logo and video button, an expandable list of its series from the local database, and like and
 * comment counters from the server. Each load runs on SingleThreadExecutor or through a
 * CarPartsModel callback, then posts a PartsEvent to EventBus; onEventMainThread applies the
 * result to the views on the main thread. The server record mBrand arrives later and gates liking,
 * opening comments and the like-status query. likeId decides whether a tap on the like counter
 * creates or deletes a like.
 */
package com.android.carfriend.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.carfriend.R;
import com.android.carfriend.db.AppDbHelper;
import com.android.carfriend.db.data.Parts;
import com.android.carfriend.db.data.PartsBrand;
import com.android.carfriend.db.data.PartsSeries;
import com.android.carfriend.modle.BaseProtocolCallback;
import com.android.carfriend.modle.BaseProtocolPageCallback;
import com.android.carfriend.modle.CarPartsModel;
import com.android.carfriend.modle.Protocol;
import com.android.carfriend.modle.data.Brand;
import com.android.carfriend.modle.data.BrandLike;
import com.android.carfriend.modle.data.Comment;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.modle.data.User;
import com.android.carfriend.ui.TipsUtil;
import com.android.carfriend.ui.adapter.CarPartsSeriesAdapter;
import com.android.carfriend.ui.event.PartsEvent;
import com.android.carfriend.ui.event.UserEvent;
import com.android.carfriend.utils.LoginHelper;
import com.android.carfriend.utils.SingleThreadExecutor;
import com.android.common.lib.ui.widget.GuideBar;
import com.android.common.lib.ui.widget.ImageLoaderUtil;
import com.android.common.lib.util.collection.ListUtil;
import com.android.common.lib.util.ui.DeviceUtil;
import com.android.common.lib.util.ui.UIUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;

public class PartsBrandDetailActivity extends MyBaseFragmentActivity {

	/**
	 * Extra key for the serialized PartsBrand; PartsBrandsActivity puts the tapped brand under it.
	 */
	public static final String KEY_PARTS_BARND = "brand";

	@InjectView(R.id.list)
	protected ExpandableListView list;

	@InjectView(R.id.guide_bar)
	protected GuideBar guide;

	@InjectView(R.id.tv_comment)
	protected TextView tvComment;

	@InjectView(R.id.tv_like)
	protected TextView tvLike;

	/**
	 * Pressed icon, shown while likeId is non-empty; dLikeN is the icon shown otherwise.
	 */
	private Drawable dLikeP;
	private Drawable dLikeN;

	private CarPartsSeriesAdapter adapter;

	private CarPartsModel model;

	/**
	 * Local database record from the intent; it supplies the brand number, category id, name,
	 * text, link and logo.
	 */
	private PartsBrand brand;
	/**
	 * Server brand record, null until getPartsBrandInfo succeeds; its id is what likes and new
	 * comments are tied to.
	 */
	private Brand mBrand;

	/**
	 * Id of the current user's like record; null or empty means not liked, so the next tap creates
	 * a like instead of deleting one.
	 */
	private String likeId;

	private List<Comment> comments;

	/**
	 * Not injected, because it lives in the header layout inflated in initHeaderView, not in the
	 * activity layout.
	 */
	protected ImageView ivVideo;

	/**
	 * Count shown on tvLike. It is set from the size of the like list, then moved by one on each
	 * like or unlike without a new fetch; 5 likes followed by a like shows 6.
	 */
	private int likeNo = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_parts_brand_detail);
		ButterKnife.inject(this);

		Bundle b = getIntent().getExtras();

		// Without extras brand stays null and none of the loads below are started.
		if (b != null) {
			brand = (PartsBrand) b.getSerializable(KEY_PARTS_BARND);
		}

		// setCompoundDrawables draws a drawable with the bounds it already has, so bounds are set
		// once here to the minimum size; without them the icon would have zero size.
		dLikeP = ContextCompat.getDrawable(this, R.drawable.ic_praise_p);
		dLikeP.setBounds(0, 0, dLikeP.getMinimumWidth(),
				dLikeP.getMinimumHeight());

		dLikeN = ContextCompat.getDrawable(this, R.drawable.ic_praise_n);
		dLikeN.setBounds(0, 0, dLikeN.getMinimumWidth(),
				dLikeN.getMinimumHeight());

		if (model == null) {
			model = new CarPartsModel();
		}

		// Series, brand info, likes and comments are requested together and their events can
		// arrive in any order. The like status needs mBrand.id, so it is requested from the
		// brand-info event instead.
		if (brand != null) {
			getPartsSeries(brand);
			getPartsBrandInfo(brand.getBrandNo());

			getLikes(brand.getBrandNo());

			getComments(brand.getBrandNo());
		}

		// The header is added here, before the series event calls setAdapter, because ListView on
		// older platform versions rejects addHeaderView after an adapter is set.
		initHeaderView(brand);

		guide.setCenterText(brand.name);
		guide.setOnLeftViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		guide.setRightTextColor(ContextCompat.getColor(this, R.color.white));
		// Opens the shop list filtered by this brand's name.
		guide.setOnRightViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(PartsBrandDetailActivity.this,
						PartsShopListActivity.class);
				Bundle b = new Bundle();
				b.putString("brand_name", brand.name);
				it.putExtras(b);
				startActivity(it);
			}
		});

		// Opens the web page of the tapped part, built from the brand's category id, the brand
		// name and the part name. Returning false leaves the click marked as not consumed.
		list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Parts item = (Parts) parent.getExpandableListAdapter().getChild(
						groupPosition, childPosition);
				Intent it = new Intent(PartsBrandDetailActivity.this,
						WebActivity.class);
				Bundle b = new Bundle();
				b.putString("title", item.name);
				b.putString(
						"url",
						Protocol.getPartsDetailUrl(brand.categoryId, brand.name,
								item.name));
				it.putExtras(b);
				startActivity(it);
				return false;
			}
		});
	}

	@OnClick(R.id.tv_like)
	public void like() {
		if (LoginHelper.isLogin()) {
			if (TextUtils.isEmpty(likeId)) {
				User user = LoginHelper.getUser();
				// mBrand.id is the server brand record's id, set when brand info arrives. Until then
				// there is nothing to like.
				if (mBrand != null) {
					like(user.id, mBrand.id);
				}
			} else {
				unlike(likeId);
			}
		} else {
			LoginHelper.showLogin(this);
		}
	}

	@OnClick(R.id.tv_comment)
	public void showComments() {
		// New comments are sent with mBrand.id, which is known only once brand info has arrived.
		if (mBrand == null) {
			return;
		}
		Intent it = new Intent(PartsBrandDetailActivity.this,
				CommentListActivity.class);
		Bundle b = new Bundle();
		b.putString("brand_no", brand.getBrandNo());
		b.putString("brand_id", mBrand.id);
		it.putExtras(b);
		startActivity(it);
	}

	/**
	 * Dispatches on the event id. Each branch casts getData to the type its poster sent, so an id
	 * and its payload type must stay paired.
	 */
	public void onEventMainThread(final PartsEvent e) {
		// 3: local parts series loaded
		if (PartsEvent.ID_GOT_PARTS_SERIES == e.getId()) {
			brand.series = (List<PartsSeries>) e.getData();
			// The series are stored on brand because the adapter reads them from the brand. Only
			// the first group is expanded.
			adapter = new CarPartsSeriesAdapter(this, brand);
			list.setAdapter(adapter);
			list.expandGroup(0);
		// 4: brand info received
		} else if (PartsEvent.ID_GOT_PARTS_INFO == e.getId()) {
			mBrand = (Brand) e.getData();

			// The video button is shown only when the server record has a non-empty video URL.
			if (!TextUtils.isEmpty(mBrand.video)) {
				ivVideo.setVisibility(View.VISIBLE);
			} else {
				ivVideo.setVisibility(View.GONE);
			}

			// The like status is asked for here because the query needs mBrand.id; for a user who
			// logs in later, the UserEvent handler asks again.
			if (LoginHelper.isLogin()) {
				User user = LoginHelper.getUser();
				isLike(user.id, mBrand.id);
			}
		// 100: network error
		} else if (PartsEvent.ID_GET_PARTS_INFO_FAILED == e.getId()) {
			// Posted only by getComments on failure. Dismissing the dialog closes the screen.
			TipsUtil.showDialog(this, getString(R.string.tips_network_error),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
		// 5: like state of the current user
		} else if (PartsEvent.ID_GOT_PARTS_LIKE_STATUS == e.getId()) {
			// A null or empty id from the server means not liked, so the unpressed icon is shown.
			likeId = (String) e.getData();

			if (!TextUtils.isEmpty(likeId)) {
				tvLike.setCompoundDrawables(dLikeP, null, null, null);
			} else {
				tvLike.setCompoundDrawables(dLikeN, null, null, null);
			}
		// 6: like list received
		} else if (PartsEvent.ID_GOT_LIKES == e.getId()) {
			List<BrandLike> likes = (List<BrandLike>) e.getData();

			likeNo = ListUtil.getSize(likes);
			tvLike.setText(String.valueOf(likeNo));
		// 7: liked
		} else if (PartsEvent.ID_LIKE == e.getId()) {
			likeId = (String) e.getData();
			// The new like is counted locally instead of being fetched again.
			likeNo++;
			tvLike.setText(String.valueOf(likeNo));
			tvLike.setCompoundDrawables(dLikeP, null, null, null);
		// 8: unliked
		} else if (PartsEvent.ID_UNLIKE == e.getId()) {
			// Cleared so that the next tap creates a like instead of deleting one.
			likeId = null;
			likeNo--;
			tvLike.setText(String.valueOf(likeNo));
			tvLike.setCompoundDrawables(dLikeN, null, null, null);
		// 9: comments received
		} else if (PartsEvent.ID_GOT_COMMENTS == e.getId()) {
			comments = (List<Comment>) e.getData();
			tvComment.setText(String.valueOf(ListUtil.getSize(comments)));
		}
	}

	public void onEventMainThread(UserEvent e) {
		// 10: logged in, 11: logged out
		if (UserEvent.ID_LOGIN_SUCCESS == e.getId()) {
			User user = (User) e.getData();
			if (mBrand != null) {
				isLike(user.id, mBrand.id);
			}
		} else if (UserEvent.ID_LOGOUT == e.getId()) {
			finish();
		}
	}

	/**
	 * Fills the header from the local brand record: description and link text, a link that opens
	 * the brand site, a video button that opens mBrand.video, and the logo from a local file.
	 */
	private void initHeaderView(final PartsBrand brand) {
		View headerView = View.inflate(this, R.layout.item_parts_brand_detail_header, null);

		TextView tvInfo = (TextView) headerView.findViewById(R.id.tv_info);

		ivVideo = (ImageView) headerView.findViewById(R.id.iv_play_video);

		TextView tvLink = (TextView) headerView.findViewById(R.id.tv_link);

		ImageView ivLogo = (ImageView) headerView.findViewById(R.id.iv_logo);

		tvInfo.setText(brand.content);
		tvLink.setText(brand.url);
		
		tvLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(PartsBrandDetailActivity.this,
						WebActivity.class);
				Bundle b = new Bundle();
				b.putString("title", brand.name + " 官网");
				b.putString("url", "http://" + brand.url);
				it.putExtras(b);
				startActivity(it);
			}
		});

		ivVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(PartsBrandDetailActivity.this,
						WebActivity.class);
				Bundle b = new Bundle();
				b.putString("title", "视频");
				b.putString(
						"url", mBrand.video);
				it.putExtras(b);
				startActivity(it);
			}
		});
		
		ImageLoaderUtil.loadImage(
				"file://" + AppDbHelper.getInstance().getPartsBrandImage(brand),
				ivLogo);

		// Height comes from UIUtils.getFitSizeLength given 336, 160 and the width left after the
		// button's side margins; on a 1080 px screen with 30 px margins that width is 1020.
		int screenWidth = DeviceUtil.getScreenPixelWidth(this);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivVideo
				.getLayoutParams();
		layoutParams.height = UIUtils.getFitSizeLength(336,
				screenWidth - layoutParams.leftMargin
						- layoutParams.rightMargin, 160);
		ivVideo.setLayoutParams(layoutParams);

		list.addHeaderView(headerView);
	}

	/**
	 * The database query runs off the main thread, and the result returns through EventBus as
	 * ID_GOT_PARTS_SERIES.
	 */
	private void getPartsSeries(final PartsBrand brand) {
		SingleThreadExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				List<PartsSeries> data = AppDbHelper.getInstance()
						.getPartsSeries(brand.categoryId, brand.id);
				EventBus.getDefault().post(
						new PartsEvent(PartsEvent.ID_GOT_PARTS_SERIES, data));
			}
		});
	}

	private void getPartsBrandInfo(String brandNo) {
		// Each request shows the loading indicator and hides it again in its onFinish.
		showLoading();

		model.getPartsBrandInfo(brandNo, new BaseProtocolCallback<Brand>() {
			@Override
			public void onSuccess(ProtocolResult protocolResult,
					Brand data) {
				// mBrand is set in the callback and set again by the event handler with the same
				// object.
				mBrand = data;
				EventBus.getDefault().post(
						new PartsEvent(PartsEvent.ID_GOT_PARTS_INFO, data));
			}

			@Override
			public void onProtocolError(ProtocolResult protocolResult) {
				showProtocolError(protocolResult);
			}

			@Override
			public void onFinish() {
				hideLoading();
			}

			@Override
			public void onError(RetrofitError error) {
				showError(error);
			}
		});
	}

	/**
	 * Fetches the brand's like list; the event handler uses only its size.
	 */
	private void getLikes(String brandNo) {
		showLoading();

		model.getLikes(brandNo, new BaseProtocolPageCallback<BrandLike>() {
			@Override
			public void onSuccess(ProtocolResult protocolResult,
					List<BrandLike> data) {
				EventBus.getDefault()
						.post(new PartsEvent(PartsEvent.ID_GOT_LIKES, data));
			}

			@Override
			public void onProtocolError(ProtocolResult protocolResult) {
				showProtocolError(protocolResult);
			}

			@Override
			public void onFinish() {
				hideLoading();
			}

			@Override
			public void onError(RetrofitError error) {
				showError(error);
			}
		});
	}

	/**
	 * Asks the server for the user's like on this brand. The id comes back under "bpId" in the map
	 * and is null when that key is missing.
	 */
	private void isLike(String userId, String brandId) {
		showLoading();

		model.isLike(userId, brandId,
				new BaseProtocolCallback<HashMap<String, Object>>() {
					@Override
					public void onSuccess(ProtocolResult protocolResult,
							HashMap<String, Object> data) {
						likeId = (String) data.get("bpId");
						EventBus.getDefault().post(
								new PartsEvent(PartsEvent.ID_GOT_PARTS_LIKE_STATUS, likeId));
					}

					@Override
					public void onProtocolError(
							ProtocolResult protocolResult) {
						showProtocolError(protocolResult);
					}

					@Override
					public void onFinish() {
						hideLoading();
					}

					@Override
					public void onError(RetrofitError error) {
						showError(error);
					}
				});
	}

	/**
	 * On success the server returns the new like's id, which becomes likeId so the next tap can
	 * delete it.
	 */
	private void like(String userId, String brandId) {
		showLoading();

		model.like(userId, brandId, new BaseProtocolCallback<String>() {
			@Override
			public void onSuccess(ProtocolResult protocolResult, String data) {
				likeId = data;
				EventBus.getDefault().post(
						new PartsEvent(PartsEvent.ID_LIKE, data));
			}

			@Override
			public void onProtocolError(ProtocolResult protocolResult) {
				showProtocolError(protocolResult);
			}

			@Override
			public void onFinish() {
				hideLoading();
			}

			@Override
			public void onError(RetrofitError error) {
				showError(error);
			}
		});
	}

	/**
	 * The parameter hides the field of the same name, so the callback has to clear the field
	 * through the outer-class reference.
	 */
	private void unlike(String likeId) {
		showLoading();

		model.unlike(likeId, new BaseProtocolCallback<String>() {
			@Override
			public void onSuccess(ProtocolResult protocolResult, String data) {
				PartsBrandDetailActivity.this.likeId = null;
				EventBus.getDefault().post(
						new PartsEvent(PartsEvent.ID_UNLIKE, data));
			}

			@Override
			public void onProtocolError(ProtocolResult protocolResult) {
				showProtocolError(protocolResult);
			}

			@Override
			public void onFinish() {
				hideLoading();
			}

			@Override
			public void onError(RetrofitError error) {
				showError(error);
			}
		});
	}

	/**
	 * Unlike the other loads, a failure here does not show the error in place; it posts
	 * ID_GET_PARTS_INFO_FAILED, whose dialog closes the screen.
	 */
	private void getComments(String brandNo) {
		showLoading();

		model.getComments(brandNo, new BaseProtocolPageCallback<Comment>() {

			@Override
			public void onSuccess(ProtocolResult protocolResult,
					List<Comment> data) {
				comments = data;
				EventBus.getDefault().post(
						new PartsEvent(PartsEvent.ID_GOT_COMMENTS, data));
			}

			@Override
			public void onProtocolError(ProtocolResult protocolResult) {
				EventBus.getDefault().post(
						new PartsEvent(PartsEvent.ID_GET_PARTS_INFO_FAILED, null));
			}

			@Override
			public void onFinish() {
				hideLoading();
			}

			@Override
			public void onError(RetrofitError error) {
				EventBus.getDefault().post(
						new PartsEvent(PartsEvent.ID_GET_PARTS_INFO_FAILED, null));
			}
		});
	}
}
