package com.android.common.lib.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Confirmation dialogs.
 */
public class ConfirmDialogHelper {

    /**
     * Shows a dialog with a title, a message and two buttons: the negative one first, then the
     * positive one. icon is a drawable resource id, 0 for none; a null listener only closes the
     * dialog.
     */
    public static AlertDialog showAlertDialog(Context context, int icon, String title, String message,
            String negative, DialogInterface.OnClickListener negativeListener,
            String positive, DialogInterface.OnClickListener positiveListener) {
        return new AlertDialog.Builder(context)
                .setIcon(icon)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negative, negativeListener)
                .setPositiveButton(positive, positiveListener)
                .show();
    }
}
