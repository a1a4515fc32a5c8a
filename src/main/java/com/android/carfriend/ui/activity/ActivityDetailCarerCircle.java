/*
 * Shows one carer-circle post passed in the intent: its author, a photo pager, the like count and
 * two comment lists. A logged-in user can like the post or add a comment. onCreate reads the
 * extras, binds the views and builds the adapters in initview, then starts three server requests
 * whose callbacks fill the comment adapter and the like state. Likes are toggled only on screen
 * while it is open; onDestroy sends a single like or unlike request if the final state differs
 * from what the server reported. Successful likes, unlikes and comments post position-tagged
 * events on EventBus, and a login event reruns the like query.
 */
package com.android.carfriend.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.carfriend.MyEvent;
import com.android.carfriend.R;
import com.android.carfriend.UserInfoHelper;
import com.android.carfriend.im.IMFriendHelper;
import com.android.carfriend.modle.Api;
import com.android.carfriend.modle.BaseProtocolCallback;
import com.android.carfriend.modle.CarerCircleModel;
import com.android.carfriend.modle.data.CarerCircleInfo;
import com.android.carfriend.modle.data.CarerCirlcePictures;
import com.android.carfriend.modle.data.MyCircleComment;
import com.android.carfriend.modle.data.ProtocolData;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.modle.data.User;
import com.android.carfriend.ui.adapter.CarerCircleDetailCommentListAdapter;
import com.android.carfriend.ui.adapter.CarerCircleDetailPhotoAdapter;
import com.android.carfriend.ui.fragment.BigPictureShowerDialog;
import com.android.carfriend.ui.widget.ExpandListView;
import com.android.carfriend.ui.widget.IvGuideBar;
import com.android.carfriend.ui.widget.WaittingDialog;
import com.android.carfriend.utils.EventUtils;
import com.android.carfriend.utils.ToastUtils;
import com.android.common.lib.ui.activity.BaseFragmentActivity;
import com.android.common.lib.util.collection.ListUtil;
import com.android.common.lib.util.system.AndroidUtil;
import com.android.common.lib.util.ui.DeviceUtil;
import com.easemob.chat.EMChat;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The activity is its own touch listener, text watcher and adapter callback. onTouch, onAgree and
 * onConment do nothing, so of these roles only the text watcher and the photo callback carry
 * behavior.
 */
public class ActivityDetailCarerCircle extends BaseFragmentActivity implements View.OnTouchListener, TextWatcher,
		CarerCircleDetailPhotoAdapter.onClickPicturelistener, CarerCircleDetailCommentListAdapter.onClickAgreeListener {

	/**
	 * These fields are bound by ButterKnife.inject in onCreate and nulled by ButterKnife.reset in
	 * onDestroy. They are package-private so the injector can write them.
	 */
	@InjectView(R.id.iv_sex)
	ImageView iv_sex;
	@InjectView(R.id.scrollview)
	ScrollView scrollview;
	@InjectView(R.id.vp_images)
	ViewPager vpImages;
	@InjectView(R.id.tv_title)
	TextView tv_title;
	@InjectView(R.id.tv_content)
	TextView tv_content;
	@InjectView(R.id.tv_index)
	TextView tvIndex;
	@InjectView(R.id.layout)
	RelativeLayout layout;
	@InjectView(R.id.tv_agree_cont)
	TextView tv_agree_cont;
	@InjectView(R.id.input_layout)
	RelativeLayout input_layout;
	@InjectView(R.id.iv_agree)
	ImageView iv_agree;
	@InjectView(R.id.tv_carmode)
	TextView tv_carmode;
	@InjectView(R.id.tv_area)
	TextView tv_area;
	@InjectView(R.id.et_content)
	EditText et_content;
	@InjectView(R.id.btn_comment)
	RelativeLayout btn_comment;
	@InjectView(R.id.btn_agree)
	RelativeLayout btn_agree;
	@InjectView(R.id.btn_send)
	TextView btn_send;
	@InjectView(R.id.ll_images_container)
	View ll_images_container;
	@InjectView(R.id.iv_avatar)
	ImageView iv_avatar;
	@InjectView(R.id.iv_shop)
	ImageView iv_shop;
	@InjectView(R.id.tv_comment_count)
	TextView tv_comment_count;
	@InjectView(R.id.tv_name)
	TextView tv_name;
	@InjectView(R.id.tv_age)
	TextView tv_age;
	@InjectView(R.id.listview)
	ExpandListView listView;
	@InjectView(R.id.guidebar)
	IvGuideBar guidebar;
	private CarerCircleDetailPhotoAdapter photoAdapter;
	private CarerCircleDetailCommentListAdapter conmentAdapter;
	/**
	 * The post from the "detail" extra. It may be null; then the header stays empty and every
	 * network action shows a failure toast or does nothing.
	 */
	private CarerCircleInfo info;
	private CarerCircleModel model;
	private DisplayImageOptions avoptions;
	/**
	 * True while the input holds text. onTextChanged sets it, each send attempt clears it, and
	 * sendComment silently ignores taps while it is false.
	 */
	private boolean sendEnable = false;
	/**
	 * The cmpId returned by the like query. unLike needs it, so an unlike without a successful
	 * query sends nothing.
	 */
	private String likeid;
	/**
	 * The like state shown on screen, flipped on each tap of the like button.
	 */
	private boolean isLike = false;
	/**
	 * The like state the server last reported. The shown count is info.likeCount adjusted by the
	 * difference between isLike and this value.
	 */
	private boolean srcLike = false;
	/**
	 * The row index from the "position" extra, -1 when absent. With -1 no refresh event is posted.
	 */
	private int position;
	/**
	 * Defaults to MODE_MY_CARER_CIRCLE when the "mode" extra is missing, and selects which event
	 * ids are posted.
	 */
	private String type;
	public static final String MODE_CARER_CIRCLE = "carer_circle";

	public static final String MODE_MY_CARER_CIRCLE = "my_carer_circle";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carer_circle_detail);
		// Registered here and unregistered in onDestroy, so onEventMainThread receives login
		// events while the screen exists.
		EventBus.getDefault().register(this);
		// Views must be bound before the guidebar listener and initview, which use the fields
		// directly.
		ButterKnife.inject(this);
		model = new CarerCircleModel();
		type = MODE_MY_CARER_CIRCLE;
		info = (CarerCircleInfo) getIntent()
				.getSerializableExtra("detail");
		if (getIntent().getStringExtra("mode") != null) {
			type = getIntent().getStringExtra("mode");
		}
		position = getIntent().getIntExtra("position", -1);
		guidebar.setOnLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AndroidUtil.hideKeyboard(ActivityDetailCarerCircle.this, et_content);
				ActivityDetailCarerCircle.this.finish();
			}
		});
		// Options for the author avatar: cached in memory and on disk, the default avatar while
		// loading, for an empty URI or on failure, and corners rounded with radius 2.
		avoptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.showImageForEmptyUri(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar)
				.showImageOnLoading(R.drawable.default_avatar).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).displayer(new RoundedBitmapDisplayer(2)).build();
		// initview must run before the two comment requests, because their callbacks write into
		// conmentAdapter, which initview creates.
		initview();
		getAllCustomComment();
		getAllShopComment();
		updataLike();
	}

	/**
	 * Asks the server whether the logged-in user already likes this post, and sets both like flags
	 * from the answer. Nothing changes unless retCode is 0 and both keys are present. It runs
	 * again after a login event, and not at all when no post was passed in.
	 */
	private void updataLike() {
		if (UserInfoHelper.getInstance().isLogin() && info != null) {
			User u = UserInfoHelper.getInstance().getUser();
			model.isLiked(u.id, info.id, new BaseProtocolCallback<HashMap<String, Object>>() {

				@Override
				public void onSuccess(ProtocolResult result, HashMap<String, Object> data) {
					if (result.retCode == Api.RET_SUCCESS && data != null && data.containsKey("isExist") && data.containsKey("cmpId")) {
						Boolean b = (Boolean) data.get("isExist");
						likeid = (String) data.get("cmpId");
						srcLike = b;
						isLike = b;
						if (b) {
							iv_agree.setBackgroundResource(R.drawable.ic_praise_p);
						} else {
							iv_agree.setBackgroundResource(R.drawable.ic_praise_n);
						}
					}
				}

				@Override
				public void onProtocolError(ProtocolResult result) {

				}

				@Override
				public void onFinish() {

				}

				@Override
				public void onError(RetrofitError result) {

				}
			});
		}
	}

	/**
	 * Loads the "sj" comment list for the post into the adapter's shop slot. When offline or
	 * without a post it only shows a toast. Request failures are ignored, leaving the previous
	 * list in place.
	 */
	private void getAllShopComment() {
		if (!AndroidUtil.isNetworkAvailable(this)) {
			ToastUtils.show(this, getString(R.string.bad_network));
			return;
		}
		if (info == null) {
			ToastUtils.show(this, "操作失败");
			return;
		}
		model.getOneCarerCircleAllComment("sj", info.id, false,
				new retrofit.Callback<ProtocolData<List<MyCircleComment>>>() {

					@Override
					public void success(ProtocolData<List<MyCircleComment>> srcdata, Response arg1) {
						// A null body or a null list leaves the adapter untouched.
						if (srcdata != null && srcdata.data != null) {
							conmentAdapter.setShopDatas(srcdata.data);
						}
					}

					@Override
					public void failure(RetrofitError result) {

					}
				});

	}

	/**
	 * Works like getAllShopComment but requests the "pt" list and fills the customer slot.
	 * sendComment calls one of the two to refresh after posting.
	 */
	private void getAllCustomComment() {
		if (!AndroidUtil.isNetworkAvailable(this)) {
			ToastUtils.show(this, getString(R.string.bad_network));
			return;
		}
		if (info == null) {
			ToastUtils.show(this, "操作失败");
			return;
		}
		model.getOneCarerCircleAllComment("pt", info.id, false,
				new retrofit.Callback<ProtocolData<List<MyCircleComment>>>() {

					@Override
					public void success(ProtocolData<List<MyCircleComment>> srcdata, Response arg1) {
						if (srcdata != null && srcdata.data != null) {
							conmentAdapter.setCustomerDatas(srcdata.data);
						}
					}

					@Override
					public void failure(RetrofitError result) {

					}
				});

	}

	private void initview() {
		// onTouch returns false, so these listeners let every touch pass on to the views' normal
		// handling.
		layout.setOnTouchListener(this);
		scrollview.setOnTouchListener(this);
		// Image pager is full screen width with a 4:5 aspect ratio
		ViewGroup.LayoutParams lp = vpImages.getLayoutParams();
		lp.width = DeviceUtil.getScreenPixelWidth(this);
		// Width 1080 px gives height 1350 px.
		lp.height = Math.round(lp.width * 1.25f);
		vpImages.setLayoutParams(lp);
		listView.setOnTouchListener(this);
		et_content.addTextChangedListener(this);
		// Created with no shop or customer data; the two comment requests fill them later.
		conmentAdapter = new CarerCircleDetailCommentListAdapter(this, null, null, this);
		listView.setAdapter(conmentAdapter);
		if (info != null) {
			tv_title.setText(TextUtils.isEmpty(info.title) ? "" : info.title);
			tv_content.setText(TextUtils.isEmpty(info.content) ? "" : info.content);
			// Counts come from the post as passed in. The like button and sendComment later adjust
			// these texts without changing info.
			tv_agree_cont.setText(info.likeCount + "");
			tv_comment_count.setText(info.reviewCount + "");

			// Without pictures the whole image area is hidden and the pager gets no adapter.
			if (info.carmomentimages != null && info.carmomentimages.size() > 0) {
				ll_images_container.setVisibility(View.VISIBLE);
				photoAdapter = new CarerCircleDetailPhotoAdapter(this, info.carmomentimages, this);
				vpImages.setAdapter(photoAdapter);
				vpImages.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int page) {
						// Pages are zero-based, so page 2 of 5 images shows "3/5".
						tvIndex.setText((page + 1) + "/"
								+ ListUtil.getSize(info.carmomentimages));
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
				// Sets the counter for the first page before any page change is reported.
				tvIndex.setText(1 + "/" + ListUtil.getSize(info.carmomentimages));
			} else {
				ll_images_container.setVisibility(View.GONE);
			}
			if (info.client != null) {
				// isBusiness equal to 1 shows the shop badge. Any other value hides it with
				// INVISIBLE, which still keeps its space in the layout.
				if (1 == info.client.isBusiness) {
					iv_shop.setVisibility(View.VISIBLE);
				} else {
					iv_shop.setVisibility(View.INVISIBLE);
				}
				ImageLoader.getInstance().displayImage(info.client.portrait, iv_avatar, avoptions);
				tv_name.setText(TextUtils.isEmpty(info.client.nickName) ? "" : info.client.nickName);
				tv_age.setText(info.client.age + "");
				// Any sex value other than SEX_TYPE_FEMALE gets the male color and icon.
				if (User.SEX_TYPE_FEMALE == info.client.sex) {
					tv_age.setTextColor(getResources().getColor(R.color.girl_color));
					iv_sex.setBackgroundResource(R.drawable.icon_girl);
				} else {
					tv_age.setTextColor(getResources().getColor(R.color.man_color));
					iv_sex.setBackgroundResource(R.drawable.icon_man);
				}
				tv_area.setText(TextUtils.isEmpty(info.client.city) ? "" : info.client.city);
				tv_carmode.setText(TextUtils.isEmpty(info.client.carModel) ? "" : info.client.carModel);
			}

		}
	}

	/**
	 * Opens the author's profile as not editable. mode is "send_msg" only when the author has a
	 * phone number, the user is logged in and that number is already an IM friend; otherwise it is
	 * "add_friend".
	 */
	@OnClick(value = R.id.iv_avatar)
	public void onClickAvatar() {
		if (info != null && info.client != null) {
			Intent it = new Intent(this, PersonalSettingActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("user_id", info.client.id);
			b.putBoolean("editable", false);
			if (!TextUtils.isEmpty(info.client.telephone) && UserInfoHelper.getInstance().isLogin()
					&& IMFriendHelper.getInstance().isExistFriend(info.client.telephone)) {
				b.putString("mode", "send_msg");
			} else {
				b.putString("mode", "add_friend");
			}
			it.putExtras(b);
			startActivity(it);
		}
	}

	@OnClick(value = R.id.btn_comment)
	public void onclicComment() {
		// Only shows the input bar and the keyboard; the actual send happens in sendComment.
		isShowKeyboard(true);
	}

	/**
	 * Needs both the app login and the chat login; if either is missing it opens LoginActivity.
	 * Only the icon and the count change here, and no request is sent before onDestroy.
	 */
	@OnClick(value = R.id.btn_agree)
	public void onclicAgree() {
		AndroidUtil.hideKeyboard(this, et_content);
		if (UserInfoHelper.getInstance().isLogin() && EMChat.getInstance().isLoggedIn()) {
			if (info == null) {
				ToastUtils.show(this, "操作失败");
			} else if (AndroidUtil.isNetworkAvailable(this)) {
				// With likeCount 10 and srcLike true, the first tap shows 9 and the second shows
				// 10 again. With srcLike false, the taps show 11, then 10.
				isLike = !isLike;
				if (isLike) {
					if (srcLike) {
						iv_agree.setBackgroundResource(R.drawable.ic_praise_p);
						tv_agree_cont.setText((info.likeCount) + "");
					} else {
						iv_agree.setBackgroundResource(R.drawable.ic_praise_p);
						tv_agree_cont.setText((info.likeCount + 1) + "");
					}
				} else {
					if (srcLike) {
						tv_agree_cont.setText((info.likeCount - 1) + "");
						iv_agree.setBackgroundResource(R.drawable.ic_praise_n);
					} else {
						tv_agree_cont.setText(info.likeCount + "");
						iv_agree.setBackgroundResource(R.drawable.ic_praise_n);
					}
				}
			} else {
				ToastUtils.show(this, getString(R.string.bad_network));
			}
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	/**
	 * Called from onDestroy when the post ends up liked but the server said it was not. It checks
	 * login, post and network again and drops the request silently if any check fails.
	 */
	public void like() {
		if (UserInfoHelper.getInstance().isLogin() && EMChat.getInstance().isLoggedIn() && info != null
				&& AndroidUtil.isNetworkAvailable(this)) {
			model.aggree(UserInfoHelper.getInstance().getUser().id, info.id, new BaseProtocolCallback<String>() {

				@Override
				public void onSuccess(ProtocolResult result, String data) {
					// The event id depends on type; with position -1 nothing is posted.
					if (type.equals(MODE_CARER_CIRCLE) && -1 != position) {
						EventBus.getDefault().post(new MyEvent(EventUtils.RefleshCarerCircleAgreeAdd, position));
					} else if (type.equals(MODE_MY_CARER_CIRCLE) && -1 != position) {
						EventBus.getDefault().post(new MyEvent(EventUtils.RefleshMYCarerCircleAgreeAdd, position));
					}
				}

				@Override
				public void onProtocolError(ProtocolResult result) {

				}

				@Override
				public void onFinish() {

				}

				@Override
				public void onError(RetrofitError result) {

				}
			});
		}
	}

	/**
	 * The counterpart of like for the liked-to-unliked case. Without a likeid from updataLike it
	 * sends nothing.
	 */
	public void unLike() {
		if (UserInfoHelper.getInstance().isLogin() && EMChat.getInstance().isLoggedIn() && !TextUtils.isEmpty(likeid)
				&& info != null && AndroidUtil.isNetworkAvailable(this)) {
			model.unLike(likeid, info.id, new BaseProtocolCallback<String>() {

				@Override
				public void onSuccess(ProtocolResult result, String data) {
					if (type.equals(MODE_CARER_CIRCLE) && -1 != position) {
						EventBus.getDefault().post(new MyEvent(EventUtils.RefleshCarerCircleAgreeDec, position));
					} else if (type.equals(MODE_MY_CARER_CIRCLE) && -1 != position) {
						EventBus.getDefault().post(new MyEvent(EventUtils.RefleshMYCarerCircleAgreeDec, position));
					}
				}

				@Override
				public void onProtocolError(ProtocolResult result) {

				}

				@Override
				public void onFinish() {

				}

				@Override
				public void onError(RetrofitError result) {

				}
			});
		}
	}

	@OnClick(value = R.id.btn_send)
	public void sendComment() {
		AndroidUtil.hideKeyboard(this, et_content);
		if (UserInfoHelper.getInstance().isLogin() && EMChat.getInstance().isLoggedIn()) {
			if (sendEnable) {
				if (info == null) {
					ToastUtils.show(this, "操作失败");
				} else if (TextUtils.isEmpty(et_content.getText())) {
					ToastUtils.show(this, "评论内容为空");
				} else {
					String msg = et_content.getText().toString();
					// The waiting dialog is shown before the request and dismissed in both
					// callbacks.
					WaittingDialog.showDialog(ActivityDetailCarerCircle.this, getString(R.string.waitting_commit),
							false);
					model.sendCommentToCarerCircle(UserInfoHelper.getInstance().getUser().id, info.id, msg,
							new retrofit.Callback<ProtocolData<String>>() {

								@Override
								public void failure(RetrofitError arg0) {
									WaittingDialog.dismiss();
									ToastUtils.show(ActivityDetailCarerCircle.this, "评论失败，请重试");
									// The input is cleared on failure too, so the typed text is
									// lost.
									et_content.setText("");
									sendEnable = false;

								}

								@Override
								public void success(ProtocolData<String> data, Response arg1) {
									WaittingDialog.dismiss();
									// setText fires onTextChanged, which grays the send button;
									// sendEnable is also cleared here directly.
									et_content.setText("");
									sendEnable = false;
									// A response that arrived can still carry a failing retCode.
									// Then the server's error text is shown, or a generic message
									// if it is empty.
									if (data.retCode == Api.RET_SUCCESS) {
										ToastUtils.show(ActivityDetailCarerCircle.this, "发表评论成功");
										// The counter grows from its displayed text, so two
										// comments on a post showing 5 make it read 7.
										int i = Integer.parseInt(tv_comment_count.getText().toString());
										tv_comment_count.setText((i + 1) + "");
										if (type.equals(MODE_CARER_CIRCLE) && -1 != position) {
											EventBus.getDefault().post(
													new MyEvent(EventUtils.RefleshCarerCircleCommentAdd, position));
										} else if (type.equals(MODE_MY_CARER_CIRCLE) && -1 != position) {
											EventBus.getDefault().post(
													new MyEvent(EventUtils.RefleshMYCarerCircleCommentAdd, position));
										}
										// Reloads only the list the new comment lands in: business
										// users reload the "sj" list, everyone else the "pt" list.
										if (1 == UserInfoHelper.getInstance().getUser().isBusiness) {
											getAllShopComment();
										} else {
											getAllCustomComment();
										}
									} else {
										ToastUtils.show(ActivityDetailCarerCircle.this,
												TextUtils.isEmpty(data.error) ? "评论失败" : data.error);
									}
								}
							});
				}
			}
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ButterKnife.reset(this);
		EventBus.getDefault().unregister(this);
		// XOR is true only when the shown state differs from the server's state, so an even number
		// of taps sends nothing.
		if (isLike ^ srcLike) {
			if (isLike) {
				like();
			} else {
				unLike();
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (TextUtils.isEmpty(s)) {
			btn_send.setTextColor(getResources().getColor(R.color.default_text_gray));
			sendEnable = false;
		} else {
			btn_send.setTextColor(getResources().getColor(R.color.black));
			sendEnable = true;
		}
		// 限制字数
		Editable editable = et_content.getText();
		int len = editable.length();

		// Truncating with setText re-enters this method with exactly 60 characters, which fails
		// this check, so the recursion stops after one level.
		if (len > 60) {
			int selEndIndex = Selection.getSelectionEnd(editable);
			String str = editable.toString();
			String newStr = str.substring(0, 60);
			et_content.setText(newStr);
			editable = et_content.getText();

			int newLen = editable.length();
			// The cursor stays where it was unless it lies beyond the new end. For example,
			// pasting up to 65 characters with the cursor at 65 puts it at 60.
			if (selEndIndex > newLen) {
				selEndIndex = editable.length();
			}
			Selection.setSelection(editable, selEndIndex);
			Toast.makeText(this, "超过最大字数不能输入", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onAgree(int position, MyCircleComment item) {
	}

	@Override
	public void onConment(int position, MyCircleComment item) {
	}

	/**
	 * Making the field focusable and focused first gives the keyboard a view to attach to. The
	 * hide path clears focus before the bar disappears.
	 */
	private void isShowKeyboard(boolean isShow) {
		if (isShow) {
			input_layout.setVisibility(View.VISIBLE);
			et_content.setFocusable(true);
			et_content.setFocusableInTouchMode(true);
			et_content.requestFocus();
			AndroidUtil.showKeyboard(this, et_content);
		} else {
			et_content.clearFocus();
			input_layout.setVisibility(View.GONE);
			AndroidUtil.hideKeyboard(this, et_content);
		}
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return false;
	}

	/**
	 * EventBus calls this on the main thread, so updataLike can update iv_agree. A login finished
	 * while this screen is alive re-queries the like state.
	 */
	public void onEventMainThread(MyEvent event) {
		if (EventUtils.LoginSuccessEid == event.getId()) {
			updataLike();
		}
	}

	@Override
	public void onClickPhoto(int position, CarerCirlcePictures data) {
		AndroidUtil.hideKeyboard(this, et_content);
	BigPictureShowerDialog<CarerCirlcePictures> dialog = new
	BigPictureShowerDialog<CarerCirlcePictures>();
	dialog.setData(this.info.carmomentimages);
	dialog.setCurrentItem(position);
	dialog.show(getSupportFragmentManager(),"bigPicture");
	}

}
