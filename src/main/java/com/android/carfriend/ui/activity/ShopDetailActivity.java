/*
 * Shows one shop passed in the starting Intent and lets the user like it, message or call its
 * owner, open a driving route to it, or file a complaint. onCreate renders the passed shop, asks
 * the server whether the logged-in user likes it, then fetches the owner's profile and, once that
 * arrives, the owner's pictures. Network callbacks post events to EventBus, and the
 * onEventMainThread handlers apply them to fields and views on the main thread. Like taps only
 * flip local state; onDestroy sends at most one like or unlike request, when the final state
 * differs from the one loaded at start.
 */
package com.android.carfriend.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.carfriend.R;
import com.android.carfriend.UserInfoHelper;
import com.android.carfriend.im.IMFriendHelper;
import com.android.carfriend.modle.BaseProtocolCallback;
import com.android.carfriend.modle.BaseProtocolPageCallback;
import com.android.carfriend.modle.ShopModel;
import com.android.carfriend.modle.UserModel;
import com.android.carfriend.modle.data.Picture;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.modle.data.Shop;
import com.android.carfriend.modle.data.User;
import com.android.carfriend.ui.TipsUtil;
import com.android.carfriend.ui.adapter.CenterCropPictureAdapter;
import com.android.carfriend.ui.event.ShopEvent;
import com.android.carfriend.ui.event.UiEvent;
import com.android.carfriend.ui.event.UserEvent;
import com.android.carfriend.ui.fragment.BigPictureShowerDialog;
import com.android.carfriend.ui.im.ChatActivity;
import com.android.carfriend.utils.LocationHelper;
import com.android.carfriend.utils.LoginHelper;
import com.android.carfriend.utils.MapUtils;
import com.android.common.lib.ui.widget.GuideBar;
import com.android.common.lib.ui.widget.ImageLoaderUtil;
import com.android.common.lib.util.collection.ListUtil;
import com.android.common.lib.util.system.AndroidUtil;
import com.android.common.lib.util.ui.DeviceUtil;
import com.android.common.lib.util.ui.UIUtils;
import com.easemob.chat.EMChat;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;

public class ShopDetailActivity extends MyBaseFragmentActivity {

	/**
	 * Intent extra key under which the caller puts a Serializable Shop; onCreate reads it from the
	 * extras.
	 */
	public final static String KEY_SHOP_DATA = "shop_data";

	private static final String	TAG_PICTURE_SHOWER	= "shower";

	/**
	 * Header image source size; onCreate sizes headerContainer from this ratio and the screen
	 * width.
	 */
	private static final int	SRC_PICTURE_WIDTH	= 640, SRC_PICTURE_HEIGHT = 254;

	/**
	 * Shop image source size; initShopImageViews sizes both the no-image placeholder and the
	 * picture pager from it.
	 */
	private static final int	SRC_NO_SHOP_IMAGE_WIDTH	= 546, SRC_NO_SHOP_IMAGE_HEIGHT = 306;

	@InjectView(R.id.rl_header_container)
	protected View			headerContainer;												// 门店封面图片

	@InjectView(R.id.iv_portrait)
	protected ImageView		ivOwnerPortrait;												// 店主头像

	@InjectView(R.id.iv_shop_image)
	protected ImageView		ivShopImage;													// 门店形象照

	@InjectView(R.id.iv_no_shop_image)
	protected ImageView		ivNoShopImage;													// 非门店形象照

	@InjectView(R.id.tv_index)
	protected TextView		tvIndex;

	@InjectView(R.id.ll_images_container)
	protected View			imagesContainer;												// 门店形象照容器

	@InjectView(R.id.v_shop_flag)
	protected View			vShopFlag;														// 门店形象照上的标志

	@InjectView(R.id.tv_address)
	protected TextView		tvAddress;														// 门店地址

	@InjectView(R.id.tv_title)
	protected TextView		tvTitle;														// 门店名称

	@InjectView(R.id.vp_images)
	protected ViewPager		vpImages;														// 门店形象照

	@InjectView(R.id.guide_bar)
	protected GuideBar		guide;															// 标题

	@InjectView(R.id.tv_phone)
	protected TextView		tvPhone;														// 门店电话

	@InjectView(R.id.btn_like)
	protected Button		btnLike;														// 喜欢

	/**
	 * Shop from the Intent; the user-info handler replaces its user with the fetched owner
	 * profile.
	 */
	private Shop			shop				= null;

	/**
	 * Id of the server's like record, or null when not liked; onDestroy passes it to unlike, and
	 * the ShopEvent handler keeps it current.
	 */
	private String			likeId				= null;

	/**
	 * Like state reported by the server when the screen opened, or false if no report arrived;
	 * onDestroy compares likeStatus with it.
	 */
	private boolean			orginalLikeStatus	= false;

	/**
	 * Like state the user currently sees, flipped by each tap on btnLike.
	 */
	private boolean			likeStatus			= false;

	private ShopModel		model;

	private UserModel		userModel;

	/**
	 * Pictures from the latest pictures event; the page listener and the enlarge dialog read it.
	 */
	private List<Picture>	pics;

	private CenterCropPictureAdapter<Picture>	picsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_detail);
		// Views must be injected before any field below is touched.
		ButterKnife.inject(this);
		model = new ShopModel();
		userModel = new UserModel();
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			shop = (Shop) b.getSerializable(KEY_SHOP_DATA);
		}

		// init view
		int sw = DeviceUtil.getScreenPixelWidth(this);
		// The header is forced to full screen width, with its height from UIUtils.getFitSizeLength
		// given the 640 by 254 source size and that width.
		int h = UIUtils.getFitSizeLength(SRC_PICTURE_WIDTH, sw, SRC_PICTURE_HEIGHT);
		ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
		lp.width = sw;
		lp.height = h;
		headerContainer.setLayoutParams(lp);

		initShopImageViews();

		guide.setOnLeftViewClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShopDetailActivity.this.finish();
			}
		});

		renderData(shop);

		// 如果当前用户已登录，查看是否已喜欢了该shop
		User user = LoginHelper.getUser();
		// Without a logged-in user with an id, no status is asked for and both like states stay
		// false.
		if (user != null && !TextUtils.isEmpty(user.id)) {
			checkLikeStatus(user.id, shop.id);
		}

		// 获取shop所对应用户的信息，再获取门店图片
		getUserInfo(shop.user.id, new Runnable() {

			// Runs from the UiEvent handler, which is posted after the profile event, so shop.user
			// already holds the fetched owner.
			@Override
			public void run() {
				getShopPictures(shop.user.id);
			}
		});
	}

	/**
	 * changed is true exactly when the two states differ: original true and now false sends unlike
	 * with likeId; original false and now true sends like, but only while still logged in. Two
	 * taps that restore the original state send nothing. The request callbacks are empty, so its
	 * outcome is never shown.
	 */
	@Override
	protected void onDestroy() {
		boolean changed = true;
		if (orginalLikeStatus) {
			changed = orginalLikeStatus && !likeStatus;
		} else {
			changed = !orginalLikeStatus && likeStatus;
		}

		if (changed) {
			if (!likeStatus) {
				unlike(likeId);
			} else {
				if (LoginHelper.isLogin()) {
					User user = LoginHelper.getUser();
					like(user.id, shop.id);
				}
			}
		}
		super.onDestroy();
	}

	/**
	 * Opens the owner's profile read-only, in send_msg mode.
	 */
	@OnClick(R.id.iv_portrait)
	public void showPersonalInfo() {
		Intent it = new Intent(this, PersonalSettingActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("user_data", shop.user);
		b.putBoolean("editable", false);
		b.putString("mode", "send_msg");
		it.putExtras(b);
		startActivity(it);
	}

	/**
	 * Needs both a known current location and Baidu Maps installed; either missing gives a dialog
	 * instead. The route is a driving one from the current coordinates to the shop's.
	 */
	@OnClick(R.id.tv_open_map)
	public void showMap() {
		if (LocationHelper.getInstance().hasLocationInfo()) {
			LocationHelper.Location loc = LocationHelper.getInstance().getLocation();
			String appName = getString(R.string.app_name);
			String originAddress = getString(R.string.label_map_route_origin_name);
			if (MapUtils.installedBaiduMap(this)) {
				MapUtils.openBaiduMapDirection(this, originAddress, loc.latitude, loc.longitude,
						shop.title, shop.latitude, shop.longitude, "driving", appName);
			} else {
				TipsUtil.showDialog(this, getString(R.string.label_tips_no_baidu_map));
			}
		} else {
			TipsUtil.showDialog(this, getString(R.string.label_tips_failed_location));
		}
	}

	@OnClick(R.id.tv_call_phone)
	public void callPhone() {
		// renderData turns a null phone into an empty string, so this check covers both cases.
		if (!TextUtils.isEmpty(shop.phone)) {
			AndroidUtil.call(this, shop.phone);
		} else {
			TipsUtil.showDialog(this, getString(R.string.tips_no_shop_phone));
		}
	}

	@OnClick(R.id.btn_send_message)
	public void sendMessage() {
		if (shop != null) {
			// The owner's telephone is the chat user id. Without it, the owner is fetched and this
			// method runs again if the fetched owner has one. UserEvent 43 is posted before UiEvent
			// 3, so shop.user is replaced before the retry.
			if (!TextUtils.isEmpty(shop.user.telephone)) {
				User user = shop.user;
				// Chat needs both the app login and the Easemob chat login; failing either opens
				// the login screen. An owner not yet in the IM cache is added through addStronger
				// before the chat starts.
				if (UserInfoHelper.getInstance().isLogin() && EMChat.getInstance().isLoggedIn()) {
					if (IMFriendHelper.getInstance().getCacheUser(user.telephone) == null) {
						IMFriendHelper.getInstance().addStronger(user);
					}
					startActivity(new Intent(this, ChatActivity.class).putExtra("userId",
							user.telephone));
				} else {
					LoginHelper.showLogin(this);
				}
			} else {
				getUserInfo(shop.user.id, new Runnable() {

					@Override
					public void run() {
						if (!TextUtils.isEmpty(shop.user.telephone)) {
							sendMessage();
						}
					}
				});
			}
		}
	}

	@OnClick(R.id.btn_like)
	public void like() {
		if (LoginHelper.isLogin()) {
			likeStatus = !likeStatus;
			if (likeStatus) {
				btnLike.setBackgroundResource(R.drawable.btn_like_p);
			} else {
				btnLike.setBackgroundResource(R.drawable.btn_like_n);
			}
		} else {
			LoginHelper.showLogin(this);
		}
	}

	@OnClick(R.id.btn_complain)
	public void complain() {
		Intent it = new Intent(this, ShopComplainActivity.class);
		Bundle b = new Bundle();
		// The complaint screen gets only the shop id.
		b.putString("shop_id", shop.id);
		it.putExtras(b);
		startActivity(it);
	}

	public void onEventMainThread(ShopEvent e) {
		// The loaded status sets both states equal, so nothing is pending until the user taps. A
		// non-empty record id means liked.
		if (ShopEvent.ID_GET_LIKED_STATUS_SUCCESS == e.getId()) {
			likeId = e.getData();
			likeStatus = !TextUtils.isEmpty(likeId);
			orginalLikeStatus = likeStatus;
			if (likeStatus) {
				btnLike.setBackgroundResource(R.drawable.btn_like_p);
			} else {
				btnLike.setBackgroundResource(R.drawable.btn_like_n);
			}
		} else if (ShopEvent.ID_LIKE_SUCCESS == e.getId()) {
			likeId = e.getData();
			btnLike.setBackgroundResource(R.drawable.btn_like_p);
		} else if (ShopEvent.ID_UNLIKE_SUCCESS == e.getId()) {
			likeId = null;
			btnLike.setBackgroundResource(R.drawable.btn_like_n);
		}
	}

	public void onEventMainThread(UserEvent e) {
		if (UserEvent.ID_GET_USER_INFO_SUCCESS == e.getId()) {
			User user = e.getData();
			// A profile for any other user is ignored, so only this shop's owner replaces
			// shop.user.
			if (shop.user.id.equals(user.id)) {
				shop.user = e.getData();
			}
		} else if (UserEvent.ID_GET_PICTURES_SUCCESS == e.getId()) {
			pics = e.getData();
			// With pictures, the counter starts at the first page, for example "1/5" for five
			// pictures, and the pager replaces the placeholder. With none, the placeholder image
			// shows instead.
			if (ListUtil.getSize(pics) > 0) {
				picsAdapter = new CenterCropPictureAdapter<Picture>(this, pics);
				picsAdapter.setOnClickPictureListener(new CenterCropPictureAdapter.OnClickPictureListener() {
					
					@Override
					public void onClickPicture(int position) {
						BigPictureShowerDialog<Picture> dlg = new BigPictureShowerDialog<Picture>();
						dlg.setData(pics);
						dlg.setCurrentItem(position);
						dlg.show(getSupportFragmentManager(), TAG_PICTURE_SHOWER);
					}
				});
				vpImages.setAdapter(picsAdapter);
				tvIndex.setText("1/" + ListUtil.getSize(pics));
				imagesContainer.setVisibility(View.VISIBLE);
				ivNoShopImage.setVisibility(View.GONE);
			} else {
				imagesContainer.setVisibility(View.GONE);
				ivNoShopImage.setVisibility(View.VISIBLE);
				ivNoShopImage.setImageResource(R.drawable.ic_no_shop_image);
			}
		} else if (UserEvent.ID_LOGOUT == e.getId()) {
			finish();
		}
	}

	public void onEventMainThread(UiEvent e) {
		// Runs the continuation handed to getUserInfo; it is posted after the profile event, so
		// the new profile is stored before it runs.
		if (UiEvent.ID_RUN_AFTER_GET_USER_INFO == e.getId()) {
			Runnable run = e.getData();
			if (run != null) {
				run.run();
			}
		}
	}

	/**
	 * The placeholder is screen width minus a page margin on each side, for example 1080 minus 2
	 * times 30, giving 1020; the pager is full screen width. Both heights come from the same
	 * source ratio through UIUtils.getFitSizeLength.
	 */
	private void initShopImageViews() {
		int sw = DeviceUtil.getScreenPixelWidth(this); // screen width
		int spacing = this.getResources().getDimensionPixelOffset(R.dimen.default_page_margin_h);
		int h = UIUtils.getFitSizeLength(SRC_NO_SHOP_IMAGE_WIDTH, sw - spacing * 2,
				SRC_NO_SHOP_IMAGE_HEIGHT);
		ViewGroup.LayoutParams lp = ivNoShopImage.getLayoutParams();
		lp.width = sw - spacing * 2;
		lp.height = h;
		ivNoShopImage.setLayoutParams(lp);

		h = UIUtils.getFitSizeLength(SRC_NO_SHOP_IMAGE_WIDTH, sw, SRC_NO_SHOP_IMAGE_HEIGHT);
		lp = vpImages.getLayoutParams();
		lp.width = sw;
		lp.height = h;
		vpImages.setLayoutParams(lp);

		vpImages.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int page) {
				// Pages are 0-based, so page 2 of 5 shows "3/5".
				tvIndex.setText((page + 1) + "/" + ListUtil.getSize(pics));
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	public void renderData(Shop data) {
		// A null shop leaves the views as laid out.
		if (data != null) {
			String templateAddress = this.getString(R.string.label_template_address);
			String templatePhone = this.getString(R.string.label_template_phone);
			ImageLoaderUtil.loadImage(data.shopImage, ivShopImage);
			vShopFlag.setVisibility(View.VISIBLE);
			// Falls back to the shop image when the owner has no portrait.
			if (data.user != null && !TextUtils.isEmpty(data.user.portrait)) {
				ImageLoaderUtil.loadImage(data.user.portrait, ivOwnerPortrait);
			} else {
				ImageLoaderUtil.loadImage(data.shopImage, ivOwnerPortrait);
			}
			// Null address and phone become empty strings, because String.format would print
			// "null" into the templates; this writes back into the shop object itself.
			if (data.address == null) {
				data.address = "";
			}

			if (data.phone == null) {
				data.phone = "";
			}
			tvTitle.setText(data.title);
			tvAddress.setText(String.format(templateAddress, data.address));
			tvPhone.setText(String.format(templatePhone, data.phone));
		}
	}

	// =================================网络请求====================================
	public void getUserInfo(String userId, final Runnable run) {
		// Loading shows until onFinish hides it. On success the profile event is posted first and
		// the continuation second, so handlers store the profile before run executes. On either
		// error run is never posted.
		showLoading();
		userModel.getUserInfo(userId, new BaseProtocolCallback<User>() {

			@Override
			public void onSuccess(ProtocolResult result, User data) {
				EventBus.getDefault().post(new UserEvent(UserEvent.ID_GET_USER_INFO_SUCCESS, data));
				if (run != null) {
					EventBus.getDefault().post(new UiEvent(UiEvent.ID_RUN_AFTER_GET_USER_INFO, run));
				}
			}

			@Override
			public void onProtocolError(ProtocolResult result) {
				showProtocolError(result);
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

	public void getShopPictures(String userId) {
		// Success posts the list as is; an empty list makes the handler show the placeholder.
		showLoading();
		userModel.getPictures(userId, new BaseProtocolPageCallback<Picture>() {

			@Override
			public void onSuccess(ProtocolResult result, List<Picture> data) {
				EventBus.getDefault().post(new UserEvent(UserEvent.ID_GET_PICTURES_SUCCESS, data));
			}

			@Override
			public void onProtocolError(ProtocolResult result) {
				showProtocolError(result);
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

	public void checkLikeStatus(String userId, String shopId) {
		showLoading();
		// The record id is read from the "buspId" entry; when it is absent the id is null, which
		// the handler treats as not liked.
		model.isLiked(userId, shopId, new BaseProtocolCallback<HashMap<String, Object>>() {

			@Override
			public void onSuccess(ProtocolResult result, HashMap<String, Object> data) {
				String likeId = (String) data.get("buspId");
				EventBus.getDefault().post(new ShopEvent(ShopEvent.ID_GET_LIKED_STATUS_SUCCESS, likeId));
			}

			@Override
			public void onProtocolError(ProtocolResult result) {
				showProtocolError(result);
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

	public void like(String userId, String shopId) {
		// Sends the request with no loading indicator and no handling of its result or errors.
		model.like(userId, shopId, new BaseProtocolCallback<String>() {

			@Override
			public void onSuccess(ProtocolResult result, String data) {

			}

			@Override
			public void onProtocolError(ProtocolResult result) {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onError(RetrofitError error) {

			}
		});
	}

	public void unlike(String likeId) {
		// Like like, this request's result and errors go unhandled.
		model.unlike(likeId, new BaseProtocolCallback<String>() {

			@Override
			public void onSuccess(ProtocolResult result, String data) {

			}

			@Override
			public void onProtocolError(ProtocolResult result) {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onError(RetrofitError error) {

			}
		});
	}

}
