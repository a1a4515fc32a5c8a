/*
 * Complaint form against a service provider whose id comes from the launching intent. The right
 * guide-bar button trims the text, requires it to be non-empty and the user to be logged in,
 * opening the login screen otherwise, then sends it through ShopModel.complain. A successful send
 * posts a ShopEvent on EventBus; the matching onEventMainThread shows a dialog whose button closes
 * the screen, and a logout event closes it as well. A text watcher holds the content to 128
 * characters and keeps the counter in step.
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
import com.android.carfriend.modle.ShopModel;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.modle.data.User;
import com.android.carfriend.ui.TipsUtil;
import com.android.carfriend.ui.event.ShopEvent;
import com.android.carfriend.ui.event.UserEvent;
import com.android.carfriend.utils.LoginHelper;
import com.android.common.lib.ui.widget.GuideBar;

import de.greenrobot.event.EventBus;

import retrofit.RetrofitError;

/**
 * 投诉服务商
 */
public class ShopComplainActivity extends MyBaseFragmentActivity {

    /**
     * 活动入参(必须):服务商ID
     */
    public static final String KEY_SHOP_ID = "shop_id";

    /**
     * 内容最大长度
     */
    private static final int MAX_CONTENT_LENGTH = 128;

    /**
     * Its left view closes the screen and its right view submits the complaint.
     */
    @InjectView(R.id.guide_bar)
    protected GuideBar guide;

    /**
     * 投诉内容
     */
    @InjectView(R.id.et_content)
    protected EditText etContent;

    @InjectView(R.id.tv_char_length)
    protected TextView tvCharLength;

    private ShopModel model;

    /**
     * 服务商ID
     */
    private String shopId;

    /**
     * 模板:投诉字数
     */
    private String templateCharLength;

    /**
     * 超出最大长度的提示
     */
    private String maxLengthTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_complain);

        ButterKnife.inject(this);

        // Both tips are built once here; the length tip already contains 128.
        templateCharLength = getString(R.string.label_template_character_length);
        String templateMaxLengthTips = getString(R.string.label_template_content_max_length);
        maxLengthTips = String.format(templateMaxLengthTips, MAX_CONTENT_LENGTH);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            shopId = b.getString(KEY_SHOP_ID);
        }

        guide.setOnLeftViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        guide.setOnRightViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is trimmed before sending, so whitespace-only input counts as empty, while
                // the counter shows the untrimmed length.
                String content = etContent.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    // When the user is not logged in, the login screen opens and the typed text
                    // stays in place.
                    if (LoginHelper.isLogin()) {
                        User user = LoginHelper.getUser();
                        complain(user.id, shopId, content);
                    } else {
                        LoginHelper.showLogin(ShopComplainActivity.this);
                    }
                } else {
                    TipsUtil.showDialog(ShopComplainActivity.this,
                            getString(R.string.label_tips_no_content));
                }
            }
        });

        // The counter starts at 0, since the box starts empty.
        tvCharLength.setText(String.format(templateCharLength, 0));

        model = new ShopModel();
    }

    @OnTextChanged(R.id.et_content)
    public void onTextChanged(CharSequence text) {
        // Removes the excess characters before the cursor in one edit, which fires this watcher
        // again. A paste that reaches 131 characters therefore triggers one deletion of three
        // characters and one toast before the counter shows 128.
        if (text.length() > MAX_CONTENT_LENGTH) {
            Editable e = etContent.getEditableText();
            int selEnd = Selection.getSelectionEnd(e);
            e.delete(selEnd - (text.length() - MAX_CONTENT_LENGTH), selEnd);
            Toast.makeText(this, maxLengthTips, Toast.LENGTH_SHORT).show();
        } else {
            // Under the limit only the counter changes; typing five characters, spaces included,
            // shows a count of 5.
            tvCharLength.setText(String.format(templateCharLength, text.length()));
        }
    }

    /**
     * Only the complaint-success id is acted on; finishing waits for the user to press the
     * dialog's button.
     */
    public void onEventMainThread(ShopEvent e) {
        switch (e.getId()) {
            case ShopEvent.ID_COMPLAIN_SUCCESS:
                TipsUtil.showDialog(this, getString(R.string.label_tips_complain_success),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * A logout from anywhere in the app closes this screen.
     */
    public void onEventMainThread(UserEvent e) {
        switch (e.getId()) {
            case UserEvent.ID_LOGOUT:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * showLoading is paired with hideLoading in onFinish, so the loading state ends on every
     * outcome. onSuccess does not look at the result; it posts the success event, and this
     * activity's ShopEvent handler reacts to it.
     */
    private void complain(String userId, String shopId, String content) {
        showLoading();
        model.complain(userId, shopId, content, new BaseProtocolCallback<String>() {

            @Override
            public void onSuccess(ProtocolResult result, String data) {
                EventBus.getDefault().post(new ShopEvent(
                        ShopEvent.ID_COMPLAIN_SUCCESS, null));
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
