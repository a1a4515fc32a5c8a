/*
 * Splash screen that starts messaging, location and, for a logged-in user with a shop, shop notice
 * loading. It then initialises the database and image loader on a new thread behind a waiting
 * dialog. Back on the UI thread it either opens HomeActivity or shows a guide pager, chosen from
 * the stored version code and guide flag. Both ways out of the guide run goHomeTask.
 */
package com.android.carfriend.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.android.carfriend.R;
import com.android.carfriend.db.AppDbHelper;
import com.android.carfriend.im.IMFriendHelper;
import com.android.carfriend.modle.data.User;
import com.android.carfriend.ui.adapter.GuidePageAdapter;
import com.android.carfriend.ui.widget.WaittingDialog;
import com.android.carfriend.utils.LocationHelper;
import com.android.carfriend.utils.LoginHelper;
import com.android.carfriend.utils.NoticeHelper;
import com.android.carfriend.utils.SharePreferenceUtils;
import com.android.common.lib.ui.widget.ImageLoaderUtil;
import com.android.common.lib.util.system.AndroidUtil;

public class StartActivity extends MyBaseFragmentActivity implements View.OnClickListener {

	private Dialog dlg;

	private ViewPager pager;

	/**
	 * Clears the guide flag before opening HomeActivity, so the next launch skips the guide unless
	 * the version code rises.
	 */
	Runnable goHomeTask = new Runnable() {

		@Override
		public void run() {
			SharePreferenceUtils.getInstance().setGuide(false);
			Intent intent = new Intent();
			intent.setClass(StartActivity.this, HomeActivity.class);
			startActivity(intent);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		// 初始化即时通讯
		IMFriendHelper.init(getApplicationContext());
		// 获取定位
		LocationHelper.getInstance().init(getApplicationContext());
		LocationHelper.getInstance().start();
		// 获取门店通知
		if (LoginHelper.isLogin()) {
			User user = LoginHelper.getUser();
			// Null and empty shop ids both skip the notice fetch.
			if (!TextUtils.isEmpty(user.shopId)) {
				NoticeHelper.getInstance().getShopNotices(user.shopId);
			}
		}

		dlg = WaittingDialog.showDialog(this, "正在初始化...", false);
		// 初始化数据
		init(this);
	}

	private void init(Context context) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				long start = System.currentTimeMillis();
				AppDbHelper.init(context);
				ImageLoaderUtil.init(context);

				// 初始化过快时让启动界面多停留一会
				if (1000 > System.currentTimeMillis() - start) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						dlg.dismiss();
						int currentVersion = SharePreferenceUtils
								.getInstance().getVersion();
						int newsVersion = AndroidUtil
								.getVersionCode(StartActivity.this);
						boolean isFirst = SharePreferenceUtils.getInstance()
								.getGuide();
						// Goes home only if the stored version is at least the installed
						// versionCode and the flag is false. Example: with 5 stored and 6
						// installed, 6 is saved and the guide is shown.
						if (currentVersion >= newsVersion && !isFirst) {
							goToHome();
						} else {
							if (currentVersion < newsVersion) {
								SharePreferenceUtils.getInstance().setVersion(
										newsVersion);
							}
							showGuide();
						}
					}
				});
			}
		}).start();
	}

	private void goToHome() {
		Intent it = new Intent(this, HomeActivity.class);
		startActivity(it);
		finish();
	}

	private void showGuide() {
		pager = (ViewPager) findViewById(R.id.vp_guide);
		pager.setVisibility(View.VISIBLE);
		GuidePageAdapter adapter = new GuidePageAdapter(this, this);
		adapter.setOnLastPageClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Posted rather than run directly so it can be cancelled by onClick below. A run still
				// pending from an earlier tap is dropped first, so it is posted only once.
				pager.removeCallbacks(goHomeTask);
				pager.post(goHomeTask);
			}
		});
		pager.setAdapter(adapter);
	}

	/**
	 * Serves as the click listener given to GuidePageAdapter; it cancels any pending goHomeTask
	 * and runs it at once, so home opens only once.
	 */
	@Override
	public void onClick(View v) {
		pager.removeCallbacks(goHomeTask);
		goHomeTask.run();
	}
}
