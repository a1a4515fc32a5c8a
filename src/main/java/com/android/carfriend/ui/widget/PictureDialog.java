/*
 * Bottom-anchored dialog offering camera, gallery and back choices; showView stores the callback
 * and shows the dialog, and each choice closes it before reporting through onClickPicture.
 */
package com.android.carfriend.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.android.carfriend.R;

public class PictureDialog extends Dialog{

	public PictureDialog(Context context, int theme) {
		super(context, theme);
	}

	public PictureDialog(Context context) {
		super(context, R.style.mydialog);
	}
	
	/**
	 * Set only by showView; when the dialog is shown with plain show() it stays null, so the
	 * camera and gallery taps just close the dialog.
	 */
	private onClickPicture listener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_select_picture);
		RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
		RelativeLayout caerm = (RelativeLayout) findViewById(R.id.picset);
		RelativeLayout grallery = (RelativeLayout) findViewById(R.id.picsys);
		back.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) {
				PictureDialog.this.dismiss();
				
			}
		});
		caerm.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) {
				// The dismiss request comes before the callback, for both the camera and the
				// gallery choice.
				PictureDialog.this.dismiss();
				if(listener!=null)
				{
					listener.onClickCamera();
				}
				
			}
		});
		grallery.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) {
				PictureDialog.this.dismiss();
				if(listener!=null)
				{
					listener.onClickGrally();
				}
			}
		});
	}
	
	public void showView(onClickPicture listener, boolean isCancleOutside)
	{
		this.listener = listener;
		Window win = this.getWindow();
		// A fresh LayoutParams replaces the window's current attributes instead of editing them,
		// so only gravity is set explicitly and every other attribute takes the LayoutParams
		// defaults.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.gravity = Gravity.BOTTOM;
		win.setAttributes(params);
		this.getWindow().setWindowAnimations(R.style.dialog_anim);
		// Applies before show(), so the outside-touch rule is in place from the first frame.
		this.setCanceledOnTouchOutside(isCancleOutside);
		this.show();
	}
	
	public interface onClickPicture
	{
		void onClickCamera();
		
		void onClickGrally();
	}


}
