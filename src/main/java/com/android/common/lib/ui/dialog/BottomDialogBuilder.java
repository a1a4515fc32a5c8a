/*
 * Collects options through chained setters and applies them in build to a plain Dialog. That
 * dialog's window sits at the bottom of the screen, full width, as tall as its content, on a white
 * background.
 */
package com.android.common.lib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Builds a dialog that shows a content view across the bottom of the screen.
 */
public class BottomDialogBuilder {

    private final Context context;
    /**
     * Defaults: the dialog closes on back and on a touch outside it, and keeps its title area.
     */
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private boolean showTitle = true;
    /**
     * Must be set before build, which hands it to Dialog.setContentView as it is.
     */
    private View contentView;

    public BottomDialogBuilder(Context context) {
        this.context = context;
    }

    public BottomDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public BottomDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
        return this;
    }

    /**
     * False: the dialog window has no title area.
     */
    public BottomDialogBuilder showTitle(boolean show) {
        this.showTitle = show;
        return this;
    }

    public BottomDialogBuilder setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    /**
     * The dialog, not yet shown.
     */
    public Dialog build() {
        Dialog dlg = new Dialog(context);
        if (!showTitle) {
            // A window feature must be requested before content is added, so the title choice is
            // applied ahead of setContentView.
            dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        dlg.setContentView(contentView);
        dlg.setCancelable(cancelable);
        dlg.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = dlg.getWindow();
        // Replaces the theme's window background with opaque white.
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        // Full screen width, height fitted to the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dlg;
    }
}
