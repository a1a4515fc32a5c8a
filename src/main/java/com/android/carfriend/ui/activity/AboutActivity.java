/*
 * Shows the about screen: the guide bar's left button closes it, two rows open WebActivity with a
 * title and an address, and the feedback row opens FeedbackActivity for a logged-in user or the
 * login prompt otherwise. A logout event delivered while the screen is open also closes it.
 * ButterKnife.inject must run after setContentView so that the annotated field and click methods
 * find their views.
 */
package com.android.carfriend.ui.activity;

import com.android.carfriend.modle.Protocol;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.carfriend.R;
import com.android.carfriend.ui.event.UserEvent;
import com.android.carfriend.utils.LoginHelper;
import com.android.common.lib.ui.widget.GuideBar;

public class AboutActivity extends MyBaseFragmentActivity {

	@InjectView(R.id.guide_bar)
	protected GuideBar guide;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		ButterKnife.inject(this);

		guide.setOnLeftViewClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@OnClick(R.id.ll_web)
	public void showAppWeb() {
		Intent it = new Intent(this, WebActivity.class);
		Bundle b = new Bundle();
		b.putString("title", getString(R.string.about_us_label_web));
		b.putString("url", "http://" + getString(R.string.about_us_web));
		it.putExtras(b);
		startActivity(it);
	}

	@OnClick(R.id.ll_law_comment)
	public void showLawComment() {
		Intent it = new Intent(this, WebActivity.class);
		Bundle b = new Bundle();
		b.putString("title", getString(R.string.about_us_label_law_comment));
		b.putString("url", Protocol.BASE_URL + "/car/page/flsm.html");
		it.putExtras(b);
		startActivity(it);
	}

	@OnClick(R.id.ll_feedback)
	public void feedback() {
		if (LoginHelper.isLogin()) {
			Intent it = new Intent(this, FeedbackActivity.class);
			startActivity(it);
		} else {
			LoginHelper.showLogin(this);
		}
	}

	public void onEventMainThread(UserEvent e) {
		if (UserEvent.ID_LOGOUT == e.getId()) {
			finish();
		}
	}
}
