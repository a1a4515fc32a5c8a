/*
 * Shows the comments for one parts brand in a CommentListFragment, with an input box and a commit
 * button for adding a comment. The starting Intent's extras give the brand number, which goes to
 * the fragment, and the brand id, which is used when posting. Committing passes from comment()
 * through the login check to comment(userId, brandId, text). On success that call builds a local
 * Comment and posts it as a PartsEvent, and onEventMainThread then adds it to the fragment and
 * empties the input.
 */
package com.android.carfriend.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.carfriend.R;
import com.android.carfriend.modle.BaseProtocolCallback;
import com.android.carfriend.modle.CarPartsModel;
import com.android.carfriend.modle.data.Comment;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.modle.data.User;
import com.android.carfriend.ui.TipsUtil;
import com.android.carfriend.ui.event.PartsEvent;
import com.android.carfriend.ui.event.UserEvent;
import com.android.carfriend.ui.fragment.CommentListFragment;
import com.android.carfriend.utils.LoginHelper;
import com.android.carfriend.utils.MaxLengthWatcher;
import com.android.common.lib.ui.widget.GuideBar;
import com.android.common.lib.util.EasyDateUtils;

import de.greenrobot.event.EventBus;

import java.util.Date;

import retrofit.RetrofitError;

public class CommentListActivity extends MyBaseFragmentActivity {
	private static final int MAX_COMMENT_LENGTH = 60;
	private static final String TAG_PARTS_ARTICLE = "parts_article";
	public static final String TAG_PARTS_BRAND_NO = "brand_no";
	public static final String TAG_PARTS_BRAND_ID = "brand_id";
	@InjectView(R.id.guide_bar)
	protected GuideBar guide;
	@InjectView(R.id.et_content)
	protected EditText etContent;
	private CarPartsModel model;
	private CommentListFragment f;
	private String brandId;
	private String maxLengthTips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		ButterKnife.inject(this);
		Bundle b = getIntent().getExtras();
		String brandNo = b.getString(TAG_PARTS_BRAND_NO);
		brandId = b.getString(TAG_PARTS_BRAND_ID);

		guide.setOnLeftViewClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		etContent.addTextChangedListener(new MaxLengthWatcher(this,
				MAX_COMMENT_LENGTH, etContent));

		if (f == null) {
			f = new CommentListFragment();
		}
		f.setBrandNo(brandNo);
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.rl_fragment_container, f, TAG_PARTS_ARTICLE)
				.commitAllowingStateLoss();
	}

	@OnClick(R.id.btn_commit)
	public void comment() {
		String content = etContent.getText().toString();
		// Only zero-length text is refused here, so a comment made of spaces still goes on. A
		// logged-out user is sent to the login prompt, and nothing is posted.
		if (TextUtils.isEmpty(content)) {
			TipsUtil.showDialog(this, getString(R.string.tips_empty_comment));
		} else if (LoginHelper.isLogin()) {
			User user = LoginHelper.getUser();
			comment(user.id, brandId, content);
		} else {
			LoginHelper.showLogin(this);
		}
	}

	public void onEventMainThread(PartsEvent e) {
		// The input is cleared only after the comment reaches the fragment, so a failed post
		// leaves the text in place for another try.
		if (PartsEvent.ID_COMMENT_SUCESS == e.getId()) {
			Comment c = (Comment) e.getData();
			f.addComment(c);
			etContent.setText(null);
		}
	}

	public void onEventMainThread(UserEvent e) {
		if (UserEvent.ID_LOGOUT == e.getId()) {
			finish();
		}
	}
	

	/**
	 * Posts the comment through a CarPartsModel that is created on first use; the loading overlay
	 * shown here is hidden again in onFinish.
	 */
	public void comment(String userId, String brandId, final String comment) {
		showLoading();
		if (model == null) {
			model = new CarPartsModel();
		}
		model.comment(userId, brandId, comment,
				new BaseProtocolCallback<String>() {

					@Override
					public void onSuccess(ProtocolResult result, String data) {
						// The returned string becomes the comment's id. The author, the text and
						// the creation time are filled in on the device, with the time written as
						// yyyy-MM-dd HH:mm:ss.
						Comment c = new Comment();
						c.id = data;
						c.user = LoginHelper.getUser();
						c.content = comment;
						c.createTime = EasyDateUtils.formatDate(new Date(
								System.currentTimeMillis()),
								"yyyy-MM-dd HH:mm:ss");
						EventBus.getDefault().post(
								new PartsEvent(PartsEvent.ID_COMMENT_SUCESS, c));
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
