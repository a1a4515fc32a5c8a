/*
 * Shows a bottom dialog with three choices: take a photo, pick one from the gallery, or cancel.
 * The two overloads do the same work, one starting the picker for an Activity and one for a
 * support Fragment. cacheFile and both request codes are only passed on to ImagePickerUtil.
 * Choosing either photo option starts its action and then dismisses the dialog.
 */
package com.android.carfriend.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.carfriend.R;
import com.android.common.lib.ui.dialog.BottomDialogBuilder;
import com.android.common.lib.util.system.ImagePickerUtil;

import java.io.File;

public class PhotoSelectorDialog {

    /**
     * The two request codes let the caller tell a camera result from a gallery result. The same
     * cacheFile goes to both actions.
     */
    public static void showSelector(final Activity act, final File cacheFile,
            final int requestCodeTakePhoto, final int requestCodePickPhoto) {
        BottomDialogBuilder builder = new BottomDialogBuilder(act);
        View contentView = View.inflate(act, R.layout.bottom_dialog_pick_picture, null);
        // The dialog has no title. Back or a tap outside closes it, and then neither action
        // starts.
        final Dialog dlg = builder
                .showTitle(false)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setContentView(contentView)
                .build();
        View vTakePhoto = contentView.findViewById(R.id.tv_take_photo);
        View vPickPhoto = contentView.findViewById(R.id.tv_pick_photo);
        View btnCancel = contentView.findViewById(R.id.btn_cancel);
        vTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePickerUtil.getPhotoFromCamera(act, cacheFile, requestCodeTakePhoto);
                // Dismissing comes after the picker starts. dlg is final so the anonymous
                // listeners can reach it.
                dlg.dismiss();
            }
        });
        vPickPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePickerUtil.getPhotoFromGallery(act, cacheFile, requestCodePickPhoto);
                dlg.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog and starts nothing.
                dlg.dismiss();
            }
        });
        dlg.show();
    }

    /**
     * Works like the Activity version, but the dialog and layout use f.getActivity(), so the
     * fragment must be attached when this is called. The picker calls receive the fragment itself.
     */
    public static void showSelector(final Fragment f, final File cacheFile,
            final int requestCodeTakePhoto, final int requestCodePickPhoto) {
        BottomDialogBuilder builder = new BottomDialogBuilder(f.getActivity());
        View contentView = View.inflate(f.getActivity(), R.layout.bottom_dialog_pick_picture,
                null);
        final Dialog dlg = builder
                .showTitle(false)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setContentView(contentView)
                .build();
        View vTakePhoto = contentView.findViewById(R.id.tv_take_photo);
        View vPickPhoto = contentView.findViewById(R.id.tv_pick_photo);
        View btnCancel = contentView.findViewById(R.id.btn_cancel);
        vTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePickerUtil.getPhotoFromCamera(f, cacheFile, requestCodeTakePhoto);
                dlg.dismiss();
            }
        });
        vPickPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePickerUtil.getPhotoFromGallery(f, cacheFile, requestCodePickPhoto);
                dlg.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.show();
    }
}
