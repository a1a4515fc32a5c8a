/*
 * Collects a feedback text of at most 128 characters and submits it for the logged-in user.
 * onCreate injects the views, builds the counter and limit messages, and wires the guide bar: the
 * left button closes the screen, and the right button checks the trimmed text and the login state
 * before calling feedback. Each edit goes through onTextChanged, which updates the counter or
 * removes excess input. A successful submit posts a UserEvent, which onEventMainThread turns into
 * a success dialog; a logout event closes the screen.
 */
package com.android.carfriend.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnTextChanged;

import com.android.carfriend.R;
import com.android.carfriend.modle.BaseProtocolCallback;
import com.android.carfriend.modle.UserModel;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.modle.data.User;
import com.android.carfriend.ui.TipsUtil;
import com.android.carfriend.ui.event.UserEvent;
import com.android.carfriend.utils.LoginHelper;
import com.android.common.lib.ui.widget.GuideBar;

import de.greenrobot.event.EventBus;

import retrofit.RetrofitError;

/**用户反馈界面
 */
public class FeedbackActivity extends MyBaseFragmentActivity {
    @InjectView(R.id.et_content)
    protected EditText etContent;
    @InjectView(R.id.tv_char_length)
    protected TextView tvCharLength;
    @InjectView(R.id.guide_bar)
    protected GuideBar guide;
    private UserModel model;
    private String templateCharLength;
    private String maxLengthTips;

    private static final int MAX_CONTENT_LENGTH = 128;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Must run after setContentView so the ids resolve, and before the guide bar and counter
        // fields are used below.
        ButterKnife.inject(this);
        templateCharLength = getString(R.string.label_template_character_length);
        String templateMaxLengthTips = getString(R.string.label_template_content_max_length);
        // The limit is formatted into the tip once here, so each overflow reuses the same string.
        maxLengthTips = String.format(templateMaxLengthTips, MAX_CONTENT_LENGTH);
        guide.setOnLeftViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        guide.setOnRightViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes text that is only whitespace count as empty, so it triggers the
                // no-content dialog instead of being sent.
                String content = etContent.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    if (LoginHelper.isLogin()) {
                        User user = LoginHelper.getUser();
                        feedback(user.id, content);
                    } else {
                        // Nothing is sent while logged out, and the typed text stays in the box.
                        LoginHelper.showLogin(FeedbackActivity.this);
                    }
                } else {
                    TipsUtil.showDialog(FeedbackActivity.this, getString(R.string.label_tips_no_content));
                }
            }
        });
        // Shows a count of zero before the first edit, since the listener only fires on changes.
        tvCharLength.setText(String.format(templateCharLength, 0));
        model = new UserModel();
    }

    @OnTextChanged(R.id.et_content)
    public void onTextChanged(CharSequence text) {
        // The limit check happens after the text has already changed. It deletes the one character
        // just before the cursor, taken to be the one just typed: with 129 characters and the
        // cursor at 129, the range 128–129 is removed, leaving 128. The deletion fires this
        // listener again, so a paste that overshoots is trimmed one character per call until 128
        // remain. That final call also updates the counter.
        if (text.length() > MAX_CONTENT_LENGTH) {
            Editable editable = etContent.getEditableText();
            int selEndIndex = Selection.getSelectionEnd(editable);
            editable.delete(selEndIndex - 1, selEndIndex);
            Toast.makeText(this, maxLengthTips, Toast.LENGTH_SHORT).show();
        } else {
            tvCharLength.setText(String.format(templateCharLength, text.length()));
        }
    }

    /**
     * EventBus delivers events on the UI thread to methods with this name, so showing dialogs here
     * is allowed.
     */
    public void onEventMainThread(UserEvent event) {
        if (UserEvent.ID_FEEDBACK_SUCCESS == event.getId()) {
            TipsUtil.showDialog(this, getString(R.string.label_tips_feedback_success), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        } else if (UserEvent.ID_LOGOUT == event.getId()) {
            finish();
        }
    }

    private void feedback(String userId, String content) {
        showLoading();
        model.feedback(userId, content, new BaseProtocolCallback<String>() {
            @Override
            public void onSuccess(ProtocolResult result, String data) {
                // The result goes through the event bus rather than being handled here, so
                // onEventMainThread shows the success dialog.
                EventBus.getDefault().post(new UserEvent(UserEvent.ID_FEEDBACK_SUCCESS, null));
            }

            @Override
            public void onProtocolError(ProtocolResult result) {
                showProtocolError(result);
            }

            @Override
            public void onFinish() {
                // Hides the indicator that was shown at the start of feedback.
                hideLoading();
            }

            @Override
            public void onError(RetrofitError error) {
                showError(error);
            }
        });
    }

}
