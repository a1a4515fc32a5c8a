package com.android.carfriend.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks pictures for upload.
 */
public class ImageUtils {

    /**
     * Compresses file in place; see the four-argument version.
     */
    public static void compressImageFile(File file, int maxWidth, int maxHeight) {
        compressImageFile(file, file, maxWidth, maxHeight);
    }

    /**
     * Writes src to dst as a JPEG that fits in maxWidth x maxHeight, keeping its aspect ratio; a
     * smaller picture keeps its size. dst stays as it was when src is no picture.
     */
    public static void compressImageFile(File src, File dst, int maxWidth, int maxHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getAbsolutePath(), opts);
        int srcWidth = opts.outWidth;
        int srcHeight = opts.outHeight;
        if (srcWidth <= 0 || srcHeight <= 0) {
            return;
        }
        float scale = Math.min(1f, Math.min(maxWidth * 1f / srcWidth, maxHeight * 1f / srcHeight));
        int width = Math.max(1, Math.round(srcWidth * scale));
        int height = Math.max(1, Math.round(srcHeight * scale));

        // Decode at the smallest power-of-two reduction that is still at least the target size.
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 1;
        while (srcWidth / (opts.inSampleSize * 2) >= width
                && srcHeight / (opts.inSampleSize * 2) >= height) {
            opts.inSampleSize *= 2;
        }
        Bitmap bm = BitmapFactory.decodeFile(src.getAbsolutePath(), opts);
        if (bm == null) {
            return;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bm, width, height, true);
        try (FileOutputStream out = new FileOutputStream(dst)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            // dst is left as far as it was written
        } finally {
            if (scaled != bm) {
                scaled.recycle();
            }
            bm.recycle();
        }
    }
}
