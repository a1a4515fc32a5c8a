package com.android.carfriend.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.common.lib.util.system.ImagePickerUtil;

import java.io.File;

/**
 * Picks a picture from the gallery (request code 101) or the camera (102) for an activity, whose
 * onActivityResult hands the result back to getPictureFile.
 */
public class PicturePickUtils {
    public static final int REQUEST_CODE_LOCAL = 101;
    public static final int REQUEST_CODE_CAMERA = 102;

    private Activity activity;
    /**
     * A new file for each photo taken, so earlier photos are kept.
     */
    private File cameraFile;

    public PicturePickUtils(Activity activity) {
        this.activity = activity;
    }

    public void selectPicFromLocal() {
        ImagePickerUtil.getPhotoFromGallery(activity, null, REQUEST_CODE_LOCAL);
    }

    public void selectPicFromCamera() {
        cameraFile = ImagePickerUtil.getTempFile(activity);
        ImagePickerUtil.getPhotoFromCamera(activity, cameraFile, REQUEST_CODE_CAMERA);
    }

    /**
     * @return the picked picture's file, or null when the result names none.
     */
    public File getPictureFile(int requestCode, Intent data) {
        if (REQUEST_CODE_CAMERA == requestCode) {
            return cameraFile;
        }
        if (REQUEST_CODE_LOCAL == requestCode && data != null) {
            Uri uri = data.getData();
            String path = uri == null ? null : ImagePickerUtil.getFilePathFromUri(activity, uri);
            if (!TextUtils.isEmpty(path)) {
                return new File(path);
            }
        }
        return null;
    }
}
