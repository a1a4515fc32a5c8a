/*
 * Hosts a ShopMessageListFragment under a guide bar, handing it the id from the starting Intent.
 * The screen closes on the back button or on logout.
 */
package com.android.carfriend.ui.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.carfriend.R;
import com.android.carfriend.ui.event.UserEvent;
import com.android.carfriend.ui.fragment.ShopMessageListFragment;
import com.android.common.lib.ui.widget.GuideBar;

public class ShopMessageListActivity extends MyBaseFragmentActivity {

	/**
	 * Extra key for the id passed to setShopUserId; onCreate reads it and requires the Intent to
	 * carry extras.
	 */
	public final static String KEY_SHOP_ID = "shop_user_id";

	private static final String FRAGMENT_TAG_SHOP_MESSAGES = "shop_messages";

	@InjectView(R.id.guide_bar)
	protected GuideBar guide;

	private ShopMessageListFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_container);
		ButterKnife.inject(this);

		// fetch the parameters
		String shopId = this.getIntent().getExtras().getString(KEY_SHOP_ID);

		// guide
		guide.setCenterText(R.string.bar_title_shop_message);
		guide.setOnLeftViewClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// fragment
		if (fragment == null) {
			// fragment is null on every new instance, so a fresh one is built. replace keeps at most
			// one under the tag.
			fragment = new ShopMessageListFragment();
		}
		// The id is set before the transaction, so the fragment holds it when attached.
		// commitAllowingStateLoss lets the commit proceed even after state has been saved.
		fragment.setShopUserId(shopId);
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.rl_fragment_container, fragment, FRAGMENT_TAG_SHOP_MESSAGES)
				.commitAllowingStateLoss();
	}

	/**
	 * Logging out closes this screen.
	 */
	public void onEventMainThread(UserEvent e) {
		if (UserEvent.ID_LOGOUT == e.getId()) {
			this.finish();
		}
	}

}
