/*
 * Writes input files into a TemporaryFolder, which JUnit removes after each test, and checks
 * FileUtil.fileToBase64 and ZipUtils.Unzip on them.
 */
package com.android.common.lib.util.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The picture upload encoding and the unpacking of the bundled image archive. */
public class FileRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void uploadedFileIsItsBytesInBase64() throws Exception {
        byte[] bytes = new byte[3000];
        for (int i = 0; i < bytes.length; i++) {
            // i * 7 wraps when cast to byte, so the data spans many byte values rather than a run
            // of one value.
            bytes[i] = (byte) (i * 7);
        }
        File pic = tmp.newFile("pic.jpg");
        Files.write(pic.toPath(), bytes);

        String s = FileUtil.fileToBase64(pic);
        // One line, so that a form field carries it whole.
        assertEquals(-1, s.indexOf('\n'));
        // 3000 bytes give 4000 Base64 characters, well past the 76-character lines a MIME encoder
        // would break at; the basic decoder used here also rejects any line break.
        assertArrayEquals(bytes, Base64.getDecoder().decode(s));
    }

    @Test
    public void zipIsUnpackedWithItsFolders() throws Exception {
        File zip = tmp.newFile("images.zip");
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
        zos.putNextEntry(new ZipEntry("brand/"));
        // No entry is made for brand/3/, so Unzip has to create that folder itself.
        zos.putNextEntry(new ZipEntry("brand/3/logo.png"));
        zos.write(new byte[] {1, 2, 3});
        zos.putNextEntry(new ZipEntry("top.png"));
        zos.write(new byte[] {4});
        zos.close();
        File dir = tmp.newFolder("out");

        ZipUtils.Unzip(zip.getAbsolutePath(), dir.getAbsolutePath());

        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(dir, "brand/3/logo.png").toPath()));
        assertArrayEquals(new byte[] {4}, Files.readAllBytes(new File(dir, "top.png").toPath()));
    }
}
