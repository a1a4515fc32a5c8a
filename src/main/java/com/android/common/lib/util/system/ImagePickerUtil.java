package com.android.common.lib.util.system;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.IOException;

/**
 * Starts the camera or the gallery for a picture, and reads back where the picked one is.
 * The result arrives in the host's onActivityResult with the request code passed here.
 */
public class ImagePickerUtil {

    /**
     * @return a new empty file for a picture, in the app's external cache directory (the temp
     * directory when there is none), or null when it cannot be created.
     */
    public static File getTempFile(Context context) {
        try {
            return File.createTempFile("img_", ".jpg", context.getExternalCacheDir());
        } catch (IOException e) {
            return null;
        }
    }

    /** The camera writes the full-size photo into cacheFile. */
    public static void getPhotoFromCamera(Activity act, File cacheFile, int requestCode) {
        act.startActivityForResult(cameraIntent(cacheFile), requestCode);
    }

    public static void getPhotoFromCamera(Fragment f, File cacheFile, int requestCode) {
        f.startActivityForResult(cameraIntent(cacheFile), requestCode);
    }

    /**
     * The gallery returns the picked picture's URI as the result data; the caller copies it into
     * cacheFile (see getFilePathFromUri).
     */
    public static void getPhotoFromGallery(Activity act, File cacheFile, int requestCode) {
        act.startActivityForResult(galleryIntent(), requestCode);
    }

    public static void getPhotoFromGallery(Fragment f, File cacheFile, int requestCode) {
        f.startActivityForResult(galleryIntent(), requestCode);
    }

    /**
     * @return the file path behind a file: or media content: URI, or null when it has none.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor c = context.getContentResolver().query(uri,
                new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        if (null != c) {
            if (c.moveToFirst()) {
                path = c.getString(0);
            }
            c.close();
        }
        return path;
    }

    private static Intent cameraIntent(File cacheFile) {
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (null != cacheFile) {
            it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cacheFile));
        }
        return it;
    }

    private static Intent galleryIntent() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }
}
