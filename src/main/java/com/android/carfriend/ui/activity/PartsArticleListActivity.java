/*
 * Hosts a parts article list fragment under a title bar and passes it the parts number from the
 * launching intent. Both the back control and a logout UserEvent close the activity.
 */
package com.android.carfriend.ui.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.carfriend.R;
import com.android.carfriend.ui.event.UserEvent;
import com.android.carfriend.ui.fragment.PartsArticleListFragment;
import com.android.common.lib.ui.widget.GuideBar;

public class PartsArticleListActivity extends MyBaseFragmentActivity {
	/**
	 * Extra key the launching intent must carry, because onCreate reads the extras bundle
	 * directly.
	 */
	public static final String TAG_PARTS_NO = "partsNo";
	
	private static final String TAG_PARTS_ARTICLE = "parts_article";
	@InjectView(R.id.guide_bar)
	protected GuideBar guide;
	private PartsArticleListFragment f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_container);
		ButterKnife.inject(this);
		
		String partsNo = getIntent().getExtras().getString(TAG_PARTS_NO);
		
		guide.setCenterText(R.string.bar_title_parts_article);
		guide.setOnLeftViewClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// f starts as null for each new instance, so onCreate builds the fragment and sets its
		// parts number before the transaction.
		if (f == null) {
			f = new PartsArticleListFragment();
		}
		f.setPartsNo(partsNo);
		getSupportFragmentManager().beginTransaction().replace(R.id.rl_fragment_container, f, TAG_PARTS_ARTICLE).commitAllowingStateLoss();
	}
	
	/**
	 * EventBus delivers this because the base class registered the activity; other UserEvent ids
	 * are ignored.
	 */
	public void onEventMainThread(UserEvent e) {
		if (UserEvent.ID_LOGOUT == e.getId()) {
			finish();
		}
	}
}
