/*
 * Shows a tips dialog with the shared title and one confirm button; the listener overload runs the
 * caller's code on confirm, and the other passes null so confirming just closes the dialog.
 */
package com.android.carfriend.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.android.carfriend.R;

public class TipsUtil {
	public static void showDialog(Context c, String tips) {
		new AlertDialog.Builder(c).setTitle(R.string.tips_title)
				.setMessage(tips)
				.setPositiveButton(R.string.tips_btn_confirm, null).show();
	}

	public static void showDialog(Context c, String tips,
			DialogInterface.OnClickListener l) {
		new AlertDialog.Builder(c).setTitle(R.string.tips_title)
				.setMessage(tips)
				.setPositiveButton(R.string.tips_btn_confirm, l).show();
	}
}
