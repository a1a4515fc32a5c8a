/*
 * Shows a full-width dialog at the bottom of the screen with one text field and a send button.
 * showView stores the listener and places the window before showing it. Pressing send closes the
 * dialog and hands the typed text to that listener.
 */
package com.android.carfriend.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.carfriend.R;

public class CommentDialog extends Dialog {

    /**
     * Set by showView; when it is null, send only closes the dialog.
     */
    private oncClickSendCommentListener l;
    private TextView et_content;

    public CommentDialog(Context context, int theme) {
        super(context, theme);
    }

    public CommentDialog(Context context) {
        this(context, R.style.mydialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_comment);
        RelativeLayout edit_layout = (RelativeLayout) findViewById(R.id.edit_layout);
        TextView btn_send = (TextView) findViewById(R.id.btn_send);
        et_content = (TextView) findViewById(R.id.et_content);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Dismiss runs first; an empty field is passed on as an empty string.
                if (l != null)
                    l.onSend(TextUtils.isEmpty(et_content.getText()) ? "" : et_content.getText().toString());
            }
        });
    }

    public void showView(oncClickSendCommentListener l, boolean isCancleOutside) {
        this.l = l;
        Window win = this.getWindow();
        // Clearing the decor view's padding lets the MATCH_PARENT width below reach both screen
        // edges.
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        win.setWindowAnimations(R.style.dialog_anim);
        // Calling show() directly would skip the bottom placement, the animation and the listener
        // set up here.
        this.setCanceledOnTouchOutside(isCancleOutside);
        this.show();
    }

    public interface oncClickSendCommentListener {
        public void onSend(String fromText);
    }

}
