/*
 * Sets up app-wide services once per process, before any activity starts: preference and user-info
 * helpers, push notifications, the SMS verification SDK, the EaseUI chat layer with an IMNotifer
 * for incoming messages, and an image loader with a cache folder.
 */
package com.android.carfriend.ui.activity;

import android.app.Application;

import cn.smssdk.SMSSDK;

import com.android.carfriend.UserInfoHelper;
import com.android.carfriend.im.IMNotifer;
import com.android.carfriend.im.IMNotificationHelper;
import com.android.carfriend.utils.SharePreferenceUtils;
import com.android.common.lib.ui.widget.ImageLoaderUtil;
import com.easemob.easeui.controller.EaseUI;

/** app在启动时就想启动的一些服务,在这里初始化 */
public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		SharePreferenceUtils.init(this);
		UserInfoHelper.init(this);
		
		//推送通知
		IMNotificationHelper.init(this);
		
		//短信验证码
		SMSSDK.initSDK(this,"YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET",true);
		
		//环信的对话功能
		EaseUI.getInstance().init(this);
		
		//设置IM消息接收监听
		EaseUI.getInstance().setNotifier(new IMNotifer(this));
		
		ImageLoaderUtil.init(this.getApplicationContext(), "imageloader/Cache");
	}
}
