/*
 * Shows one Preferential passed in the starting Intent, with its shop's details, a pager of
 * pictures, and actions to call, map, message, complain about and like the shop. onCreate draws
 * the passed data at once, then starts up to three requests: shop info, the preferential detail
 * and, for a logged-in user, the like status. Each network callback posts an EventBus event, and
 * the onEventMainThread handlers update the shared preferential object and the views. Tapping like
 * only flips local state; onDestroy compares likeStatus with orginalLikeStatus and sends at most
 * one like or unlike.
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
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.carfriend.R;
import com.android.carfriend.UserInfoHelper;
import com.android.carfriend.im.IMFriendHelper;
import com.android.carfriend.modle.BaseProtocolCallback;
import com.android.carfriend.modle.ShopModel;
import com.android.carfriend.modle.data.Preferential;
import com.android.carfriend.modle.data.PreferentialPicture;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.modle.data.Shop;
import com.android.carfriend.modle.data.User;
import com.android.carfriend.ui.TipsUtil;
import com.android.carfriend.ui.adapter.FullPictureAdapter;
import com.android.carfriend.ui.event.ShopEvent;
import com.android.carfriend.ui.event.UiEvent;
import com.android.carfriend.ui.event.UserEvent;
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

import retrofit.RetrofitError;

public class ShopPreferentialDetailActivity extends MyBaseFragmentActivity {
	/**
	 * Extras key for a serializable Preferential; onCreate reads preferential.shop.id and
	 * preferential.id straight away, so the extra needs a shop and ids.
	 */
	public static final String KEY_SHOP_PREFERENTIAL_DATA="preferential_data";
	/**
	 * Source size fed to UIUtils.getFitSizeLength with the screen width to size the header.
	 */
	private static final int SRC_PICTURE_WIDTH=640;
	private static final int SRC_PICTURE_HEIGHT=254;
	/**
	 * Source size for the pager's first height in initShopImageViews, which the layout listener in
	 * onCreate later replaces.
	 */
	private static final int SRC_NO_SHOP_IMAGE_WIDTH=546;
	private static final int SRC_NO_SHOP_IMAGE_HEIGHT=306;
	private static final String TAG_PICTURE_SHOWER="shower";
	@InjectView(R.id.tv_preferential_remark)
	protected TextView tvPreferentialRemark;
	@InjectView(R.id.tv_index)
	protected TextView tvIndex;
	@InjectView(R.id.tv_preferential_price)
	protected TextView tvPreferentialPrice;
	@InjectView(R.id.tv_preferential_title)
	protected TextView tvPreferentialTitle;
	@InjectView(R.id.sv_container)
	protected ScrollView svContainer;
	@InjectView(R.id.v_shop_flag)
	protected View vShopFlag;
	@InjectView(R.id.iv_portrait)
	protected ImageView ivOwnerPortrait;
	@InjectView(R.id.ll_images_container)
	protected View imagesContainer;
	@InjectView(R.id.tv_preferential_time)
	protected TextView tvPreferentialTime;
	@InjectView(R.id.tv_title)
	protected TextView tvTitle;
	@InjectView(R.id.btn_like)
	protected Button btnLike;
	@InjectView(R.id.tv_phone)
	protected TextView tvPhone;
	@InjectView(R.id.tv_address)
	protected TextView tvAddress;
	@InjectView(R.id.vp_images)
	protected ViewPager vpImages;
	@InjectView(R.id.tv_orginal_price)
	protected TextView tvOrginalPrice;
	@InjectView(R.id.tv_preferential_content)
	protected TextView tvPreferentialContent;
	@InjectView(R.id.guide_bar)
	protected GuideBar guide;
	@InjectView(R.id.rl_header_container)
	protected View headerContainer;
	@InjectView(R.id.iv_shop_image)
	protected ImageView ivShopImage;
	/**
	 * Shared state for the screen: taken from the Intent, then its shop and images are replaced by
	 * event handlers as responses arrive.
	 */
	private Preferential preferential=null;
	/**
	 * Server id of the user's like record: set by the like-status check or a like response,
	 * cleared on unlike, and passed to unlike in onDestroy.
	 */
	private String likeId=null;
	/**
	 * Like state as last reported by the like-status check; onDestroy compares it with likeStatus
	 * to decide what to send.
	 */
	private boolean orginalLikeStatus=false;
	private boolean likeStatus=false;
	private ShopModel model;
	private FullPictureAdapter<PreferentialPicture> picsAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_preferential_detail);
		// Views must be bound before the sizing and listener code below reads them.
		ButterKnife.inject(this);
		
		model=new ShopModel();
		
		Bundle b=getIntent().getExtras();
		if(b!=null){
			preferential=(Preferential) b.getSerializable(KEY_SHOP_PREFERENTIAL_DATA);
		}
		// Header is full screen width, with its height fitted from the 640 by 254 source size.
		int sw=DeviceUtil.getScreenPixelWidth(this);
		int h=UIUtils.getFitSizeLength(SRC_PICTURE_WIDTH, sw, SRC_PICTURE_HEIGHT);
		ViewGroup.LayoutParams lp=headerContainer.getLayoutParams();
		lp.width=sw;
		lp.height=h;
		headerContainer.setLayoutParams(lp);
		initShopImageViews();
		guide.setOnLeftViewClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShopPreferentialDetailActivity.this.finish();
			}
		});
		// Shows the Intent data right away; the requests below later refresh the shop and the
		// pictures.
		renderShopPreferentialData(preferential);
		getShopInfo(preferential.shop.id,null);
		getShopPreferentialDetail(preferential.id);
		// The like check needs a user id, so with no user or an empty id likeStatus and
		// orginalLikeStatus stay false.
		User user=LoginHelper.getUser();
		if(user!=null&&!TextUtils.isEmpty(user.id)){
			checkLikeStatus(user.id, preferential.shop.id);
		}
		// After a layout of the scroll view, the pager becomes full width and 1.25 times as tall,
		// if it is not so yet. For w=720 that gives 900. This overrides the size set in
		// initShopImageViews.
		svContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				int w=right-left;
				ViewGroup.LayoutParams lp=vpImages.getLayoutParams();
				// Setting layout params requests another layout, so comparing first stops the
				// listener from resetting them on every pass once the size matches.
				if(lp.width!=w||lp.height!=Math.round(w*1.25f)){
					lp.width=w;
					lp.height=Math.round(w*1.25f);
					vpImages.setLayoutParams(lp);
				}
			}
		});		
	}
	
	@Override
	protected void onDestroy() {
		// 退出时若点赞状态与初始状态不同，则提交到服务器
		boolean changed=false;
		// changed is true exactly when the two states differ: for example, not liked at open and
		// tapped once gives a like, while tapped twice gives nothing to send.
		if(orginalLikeStatus){
			changed=orginalLikeStatus&&!likeStatus;
		}else{
			changed=!orginalLikeStatus&&likeStatus;
		}
		if(changed){
			if(!likeStatus){
				unlike(likeId);
			}else{
				// A like needs the current user's id, so it is only sent while logged in.
				if(LoginHelper.isLogin()){
					User user=LoginHelper.getUser();
					like(user.id, preferential.shop.id);
				}
			}
		}
		super.onDestroy();
	}
	
	@OnClick(R.id.iv_portrait)
	public void showPersonalInfo(){
		// Until the shop's owner is known there is no profile to open.
		if(preferential.shop.user==null){
			return;
		}
		// Opens the owner's profile with editable false and mode "send_msg", keyed by the owner's
		// id.
		Intent it=new Intent(this, PersonalSettingActivity.class);
		Bundle b=new Bundle();
		b.putSerializable("user_id", preferential.shop.user.id);
		b.putBoolean("editable", false);
		b.putString("mode", "send_msg");
		it.putExtras(b);
		startActivity(it);
	}

	@OnClick(R.id.tv_open_map)
	public void showMap(){
		// Directions need both a known device position and Baidu Maps installed; each missing
		// piece shows its own dialog.
		if(LocationHelper.getInstance().hasLocationInfo()){
			LocationHelper.Location loc=LocationHelper.getInstance().getLocation();
			String appName=getString(R.string.app_name);
			String originAddress=getString(R.string.label_map_route_origin_name);
			if(MapUtils.installedBaiduMap(this)){
				// Route runs from the device position to the shop's coordinates in "driving" mode,
				// with the app name passed along.
				MapUtils.openBaiduMapDirection(this,originAddress, loc.latitude, loc.longitude,preferential.shop.title, preferential.shop.latitude, preferential.shop.longitude, "driving", appName);
			}else{
				TipsUtil.showDialog(this, getString(R.string.label_tips_no_baidu_map));
			}
		}else{
			TipsUtil.showDialog(this, getString(R.string.label_tips_failed_location));
		}
	}
	
	@OnClick(R.id.tv_call_phone)
	public void callPhone(){
		// An empty or null shop phone shows a dialog instead of dialing.
		if(!TextUtils.isEmpty(preferential.shop.phone)){
			AndroidUtil.call(this, preferential.shop.phone);
		}else{
			TipsUtil.showDialog(this, getString(R.string.tips_no_shop_phone));
		}
	}
	
	@OnClick(R.id.btn_send_message)
	public void sendMessage(){
		// Without the owner or his telephone, the shop is fetched with its owner first.
		if(null!=preferential&&null!=preferential.shop){
			if(null!=preferential.shop.user&&!TextUtils.isEmpty(preferential.shop.user.telephone)){
				User user=preferential.shop.user;
				// Chat opens only when logged in both to the app and to the EMChat service;
				// otherwise the login screen is shown.
				if(UserInfoHelper.getInstance().isLogin()&&EMChat.getInstance().isLoggedIn()){
						// A user missing from IMFriendHelper's cache is passed to addStronger
						// first; the telephone number also serves as the chat's userId.
						if(IMFriendHelper.getInstance().getCacheUser(user.telephone)==null){
							IMFriendHelper.getInstance().addStronger(user);
						}
						startActivity(new Intent(this, ChatActivity.class).putExtra("userId", user.telephone));
				}else{
					LoginHelper.showLogin(this);
				}
			}else{
				// With no telephone yet, it fetches the shop with its owner and calls sendMessage
				// again from the UiEvent 4 handler if the fetched owner has one.
				getShopInfo(preferential.shop.id,new Runnable() {
					
					@Override
					public void run() {
						if(null!=preferential.shop.user&&!TextUtils.isEmpty(preferential.shop.user.telephone)){
							sendMessage();
						}
					}
				});
			}
		}
	}
	
	@OnClick(R.id.btn_like)
	public void like(){
		// Taps only flip likeStatus and the icon; nothing reaches the server until onDestroy, so
		// repeated taps cost no requests.
		if(LoginHelper.isLogin()){
			likeStatus=!likeStatus;
			if(likeStatus){
				btnLike.setBackgroundResource(R.drawable.btn_like_p);
			}else{
				btnLike.setBackgroundResource(R.drawable.btn_like_n);
			}
		}else{
			LoginHelper.showLogin(this);
		}
	}
	
	@OnClick(R.id.btn_complain)
	public void complain(){
		// Complaint screen gets only the shop id.
		Intent it=new Intent(this, ShopComplainActivity.class);
		Bundle b=new Bundle();
		b.putString("shop_id", preferential.shop.id);
		it.putExtras(b);
		startActivity(it);
	}
	
	/**
	 * Applies results posted by the request callbacks, choosing the branch by event id.
	 */
	public void onEventMainThread(ShopEvent e){
		if(ShopEvent.ID_GET_SHOP_INFO_SUCCESS==e.getId()){
			Shop shop=e.getData();
			// The event bus is shared, so a shop response for a different shop id is ignored.
			if(preferential.shop.id.equals(shop.id)){
				preferential.shop=shop;
			}
		}else if(ShopEvent.ID_GET_LIKED_STATUS_SUCCESS==e.getId()){
			likeId=e.getData();
			// A null or empty id means not liked; orginalLikeStatus is reset to match, so
			// onDestroy measures changes from this answer.
			likeStatus=!TextUtils.isEmpty(likeId);
			orginalLikeStatus=likeStatus;
			if(likeStatus){
				btnLike.setBackgroundResource(R.drawable.btn_like_p);
			}else{
				btnLike.setBackgroundResource(R.drawable.btn_like_n);
			}
		}else if(ShopEvent.ID_LIKE_SUCCESS==e.getId()){
			likeId=e.getData();
			btnLike.setBackgroundResource(R.drawable.btn_like_p);
		}else if(ShopEvent.ID_UNLIKE_SUCCESS==e.getId()){
			likeId=null;//unlike之后，移除likeId
			btnLike.setBackgroundResource(R.drawable.btn_like_n);
		}else if(ShopEvent.ID_GET_SHOP_PREFERENTIAL_DETAIL_SUCCESS==e.getId()){
			Preferential data=e.getData();
			// Only the images are copied into preferential; the other fields of the detail
			// response are not used here.
			preferential.images=data.images;
			if(ListUtil.getSize(data.images)>0){
				picsAdapter=new FullPictureAdapter<PreferentialPicture>(this,data.images);
				picsAdapter.setContainerSize(vpImages.getWidth(), vpImages.getHeight());
				vpImages.setAdapter(picsAdapter);
				// Numbering starts at 1 of N; onPageSelected updates it as the user pages.
				tvIndex.setText("1/"+ListUtil.getSize(preferential.images));
				imagesContainer.setVisibility(View.VISIBLE);
			}else{
				// With no pictures the whole picture area is hidden.
				imagesContainer.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * A logout closes this screen.
	 */
	public void onEventMainThread(UserEvent e){
		if(UserEvent.ID_LOGOUT==e.getId()){
			finish();
		}
	}
		
	public void onEventMainThread(UiEvent e){
		// Runs the Runnable that getShopInfo attached to its request. That event is posted right
		// after the shop event, so preferential.shop has already been replaced when the ids match.
		if(UiEvent.ID_RUN_AFTER_GET_SHOP_INFO==e.getId()){
			Runnable run=e.getData();
			if(run!=null){
				run.run();
			}
		}
	}
	
	
	/**
	 * Null data leaves the shop views untouched.
	 */
	private void renderShopData(Shop data){
		if(data!=null){
			String templateAddress=getString(R.string.label_template_address);
			String templatePhone=getString(R.string.label_template_phone);
			ImageLoaderUtil.loadImage(data.shopImage, ivShopImage);
			vShopFlag.setVisibility(View.VISIBLE);
			// The owner portrait falls back to the shop image when there is no owner or no
			// portrait.
			if(data.user!=null&&!TextUtils.isEmpty(data.user.portrait)){
				ImageLoaderUtil.loadImage(data.user.portrait, ivOwnerPortrait);
			}else{
				ImageLoaderUtil.loadImage(data.shopImage, ivOwnerPortrait);
			}			
			// Null address or phone become empty strings on the Shop itself, so the templates do
			// not print "null".
			if(data.address==null){
				data.address="";
			}
			if(data.phone==null){
				data.phone="";
			}
			tvTitle.setText(data.title);
			tvAddress.setText(String.format(templateAddress, data.address));
			tvPhone.setText(String.format(templatePhone, data.phone));
		}
	}
	
	private void initShopImageViews(){
		int sw=DeviceUtil.getScreenPixelWidth(this);
		int h=UIUtils.getFitSizeLength(SRC_NO_SHOP_IMAGE_WIDTH, sw, SRC_NO_SHOP_IMAGE_HEIGHT);
		ViewGroup.LayoutParams lp=vpImages.getLayoutParams();
		lp.width=sw;
		lp.height=h;
		vpImages.setLayoutParams(lp);
		vpImages.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int page) {
				// The size is read at each page change, so it follows the images set by the detail
				// response; page 0 reads as 1 of N.
				tvIndex.setText((page+1)+"/"+ListUtil.getSize(preferential.images));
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
	
	private void renderShopPreferentialData(Preferential data){
		if(data!=null){
			renderShopData(data.shop);		
			tvPreferentialTitle.setText(data.title);
			tvPreferentialContent.setText(data.content);
			// Start and end times are shown as given, joined by " - ".
			tvPreferentialTime.setText(data.startTime+" - "+data.endTime);
			tvPreferentialRemark.setText(data.remark);
			String template=getString(R.string.label_template_orgin_price);
			// Original and favorable prices each go through their own string template.
			tvOrginalPrice.setText(String.format(template, data.originalPrice));
			template=getString(R.string.label_template_preferential_price);
			tvPreferentialPrice.setText(String.format(template, data.favorablePrice));			
		}
	}	
	
	/**
	 * Shows loading, which onFinish hides, and posts the fetched shop as a ShopEvent. When run is
	 * given, a UiEvent carrying it follows, so the caller can continue after the shop is stored.
	 */
	public void getShopInfo(String shopId,final Runnable run){
		showLoading();
		model.getShopInfo(shopId, new BaseProtocolCallback<Shop>() {
			
			@Override
			public void onSuccess(ProtocolResult result, Shop data) {
				EventBus.getDefault().post(new ShopEvent(ShopEvent.ID_GET_SHOP_INFO_SUCCESS,data));
				if(run!=null){
					EventBus.getDefault().post(new UiEvent(UiEvent.ID_RUN_AFTER_GET_SHOP_INFO,run));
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
	
	public void checkLikeStatus(String userId,String shopId){
		showLoading();
		model.isLiked(userId, shopId, new BaseProtocolCallback<HashMap<String, Object>>() {
			
			@Override
			public void onSuccess(ProtocolResult result,
					HashMap<String, Object> data) {
				// The like record id comes back under the key "buspId"; a missing key yields null,
				// which the handler reads as not liked.
				String likeId=(String) data.get("buspId");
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
	
	/**
	 * Server-side like, separate from the no-argument click handler; its response stores the new
	 * likeId through ID_LIKE_SUCCESS.
	 */
	public void like(String userId,String shopId){
		showLoading();
		model.like(userId, shopId, new BaseProtocolCallback<String>() {
			
			@Override
			public void onSuccess(ProtocolResult result, String data) {
				EventBus.getDefault().post(new ShopEvent(ShopEvent.ID_LIKE_SUCCESS, data));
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
	
	/**
	 * Started from onDestroy; it shows no loading and ignores every outcome.
	 */
	public void unlike(String likeId){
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
	
	/**
	 * Its response posts a detail event whose images fill the pager.
	 */
	public void getShopPreferentialDetail(String preferentialId){
		showLoading();
		model.getShopPreferentialDetail(preferentialId, new BaseProtocolCallback<Preferential>() {
			
			@Override
			public void onSuccess(ProtocolResult result, Preferential data) {
				EventBus.getDefault().post(new ShopEvent(ShopEvent.ID_GET_SHOP_PREFERENTIAL_DETAIL_SUCCESS, data));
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
}
