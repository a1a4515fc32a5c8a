package com.android.common.lib.util.file;

import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File helpers: copying, encoding, renaming, deleting and measuring.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * Copies everything from is to os, then closes both.
     */
    public static void writeToOutputStream(OutputStream os, InputStream is) throws IOException {
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
            os.flush();
        } finally {
            is.close();
            os.close();
        }
    }

    /**
     * @return the file's bytes as Base64 text on one line (for upload form fields), or null when
     * the file cannot be read.
     */
    public static String fileToBase64(File file) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream((int) file.length());
            writeToOutputStream(bos, new FileInputStream(file));
            return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            Log.w(TAG, "fileToBase64 " + file, e);
            return null;
        }
    }

    /**
     * Copies src over dest.
     * @return false when it fails.
     */
    public static boolean copyFile(File src, File dest) {
        try {
            writeToOutputStream(new FileOutputStream(dest), new FileInputStream(src));
            return true;
        } catch (IOException e) {
            Log.w(TAG, "copyFile " + src + " -> " + dest, e);
            return false;
        }
    }

    /**
     * Writes the bitmap into file as a JPEG of full quality.
     * @return false when it fails.
     */
    public static boolean bitmapToFile(Bitmap bitmap, File file) {
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "bitmapToFile " + file, e);
            return false;
        }
    }

    public static boolean renameFile(String oldPath, String newPath) {
        return new File(oldPath).renameTo(new File(newPath));
    }

    /**
     * Deletes a file, or a directory with everything in it.
     * @return false when something could not be deleted.
     */
    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (null != children) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * @return the size of a file or of everything in a directory, as "123KB" below one megabyte,
     * else as "1.50MB".
     */
    public static String getFileSizeString(File file) {
        long size = getSize(file);
        if (size < 1024 * 1024) {
            return size / 1024 + "KB";
        }
        return String.format(Locale.US, "%.2fMB", size / (1024f * 1024f));
    }

    private static long getSize(File file) {
        File[] children = file.listFiles();
        if (null == children) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }
}
