package com.android.common.lib.util.file;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip archive helpers.
 */
public class ZipUtils {
    private static final String TAG = "ZipUtils";

    /**
     * Extracts every entry of the zip file into the folder, keeping the entries' sub folders.
     * Existing files of the same names are overwritten.
     * @return false when the zip cannot be read or a file cannot be written.
     */
    public static boolean Unzip(String zipFile, String targetDir) {
        try {
            ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
            try {
                byte[] buf = new byte[8192];
                ZipEntry entry;
                while ((entry = zis.getNextEntry()) != null) {
                    File f = new File(targetDir, entry.getName());
                    if (entry.isDirectory()) {
                        f.mkdirs();
                        continue;
                    }
                    f.getParentFile().mkdirs();
                    OutputStream os = new FileOutputStream(f);
                    try {
                        int n;
                        while ((n = zis.read(buf)) != -1) {
                            os.write(buf, 0, n);
                        }
                    } finally {
                        os.close();
                    }
                }
            } finally {
                zis.close();
            }
            return true;
        } catch (IOException e) {
            Log.w(TAG, "Unzip " + zipFile + " -> " + targetDir, e);
            return false;
        }
    }
}
