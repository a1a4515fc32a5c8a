/*
 * Drives AboutActivity's rows with LoginActivityTest's click and tips helpers. The web rows must
 * open a screen whose web fragment loaded the expected URL. Feedback first sends a logged-out user
 * to login. Once logged in, it refuses empty text, caps input at 128 characters with a toast and
 * counter, sends, and finishes after the success tip is confirmed.
 */
package com.android.carfriend.ui.activity;

import static com.android.carfriend.ui.activity.LoginActivityTest.click;
import static com.android.carfriend.ui.activity.LoginActivityTest.confirmTips;
import static com.android.carfriend.ui.activity.LoginActivityTest.tips;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.carfriend.AppTest;
import com.android.carfriend.R;
import com.android.carfriend.modle.Protocol;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AboutActivityTest extends AppTest {

    private static String webPage(Activity about, int row) throws Exception {
        click(about.getWindow().getDecorView(), row);
        // next really starts the launched screen, so its web fragment exists and has loaded before
        // the URL is read.
        Activity web = next(about);
        WebView view = (WebView) ((android.support.v4.app.FragmentActivity) web).getSupportFragmentManager()
                .findFragmentById(R.id.web).getView();
        return shadowOf(view).getLastLoadedUrl();
    }

    @Test
    public void aboutOpensTheAppPageAndTheLawStatement() throws Exception {
        AboutActivity a = start(AboutActivity.class, null);
        assertEquals("http://" + a.getString(R.string.about_us_web), webPage(a, R.id.ll_web));
        assertEquals(Protocol.BASE_URL + "/car/page/flsm.html", webPage(a, R.id.ll_law_comment));
    }

    @Test
    public void feedbackAsksForLoginThenSendsAtMost128Characters() throws Exception {
        AboutActivity a = start(AboutActivity.class, null);
        View about = a.getWindow().getDecorView();
        click(about, R.id.ll_feedback);
        // Before login the tap only asks for LoginActivity; the intent is checked, but that screen
        // is never started.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        login(register("反馈车友"));
        click(about, R.id.ll_feedback);
        Activity f = next(a);
        View send = findText(f.getWindow().getDecorView(), "提交");
        send.performClick();
        assertEquals(f.getString(R.string.label_tips_no_content), tips());
        confirmTips();

        EditText content = (EditText) f.findViewById(R.id.et_content);
        // 128 copies of one character fill the limit. The two extra characters inserted at the end
        // must be refused, leaving the length at 128 and raising the max-length toast.
        content.setText(new String(new char[128]).replace('\0', '好'));
        content.setSelection(128);
        content.getText().insert(128, "多余");
        assertEquals(128, content.length());
        assertEquals(f.getString(R.string.label_template_content_max_length, 128), ShadowToast.getTextOfLatestToast());
        assertEquals(f.getString(R.string.label_template_character_length, 128),
                ((TextView) f.findViewById(R.id.tv_char_length)).getText().toString());
        send.performClick();
        // Sending goes to the back end, so this waits for the success tip instead of checking at
        // once as with the empty-content tip.
        waitFor(() -> f.getString(R.string.label_tips_feedback_success).equals(tips()));
        confirmTips();
        assertTrue(f.isFinishing());
    }
}
