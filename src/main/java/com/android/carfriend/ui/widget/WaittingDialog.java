/*
 * Keeps one loading dialog showing at a time in a static field. showDialog first closes any dialog
 * that is still showing, then builds a new one with a spinning image and an optional message and
 * shows it. dismiss closes it while it is still showing.
 */
package com.android.carfriend.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.carfriend.R;

/**
 * 自定义加载框的工具类
 */
public class WaittingDialog {
    private static Dialog loadingDialog;
    /**
     * Holds the message view of the most recent showDialog call.
     */
    private static TextView title;

    public static Dialog showDialog(Context context, String msg, boolean canclenable) {
        dismiss();
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_waitting, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.layout);
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.imageview);
        title = (TextView) v.findViewById(R.id.title);// 提示文字
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.dialog_waiting_progress_anim);
        // 使用ImageView显示动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        // INVISIBLE rather than GONE keeps the space the message takes, so the dialog's layout is
        // the same with or without text.
        if (TextUtils.isEmpty(msg)) {
            title.setVisibility(View.INVISIBLE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(msg);
        }

        loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

        loadingDialog.setCancelable(canclenable);// 是否可以按“返回键”消失
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        loadingDialog.show();
        // Returning the dialog lets callers attach listeners or close it directly.
        return loadingDialog;
    }

    /**
     * Does nothing when no dialog was shown or the last one is already closed; the static
     * reference is kept, not cleared.
     */
    public static void dismiss() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

}
