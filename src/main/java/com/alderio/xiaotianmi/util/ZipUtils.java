/*
 * Extracts a zip archive on disk into a folder, streaming each entry through one 8 KB buffer and
 * creating folders as needed. Any entry whose resolved path falls outside the folder stops the
 * extraction with an IOException. Both the entry stream and the archive stream are closed in
 * finally blocks, even when an entry fails.
 */
package com.alderio.xiaotianmi.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip extraction.
 */
public class ZipUtils {

    /**
     * Extracts every entry of the zip file into destDir, keeping the folders of the zip.
     */
    public static void unzip(String zipPath, String destDir) throws IOException {
        File dest = new File(destDir);
        InputStream in = new FileInputStream(zipPath);
        ZipInputStream zip = new ZipInputStream(in);
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(dest, entry.getName());
                // Canonical paths resolve ".." and links first: entry "../x" under /data/out
                // resolves to /data/x, which neither equals /data/out nor starts with /data/out/.
                String destPath = dest.getCanonicalPath();
                String filePath = file.getCanonicalPath();
                // The separator suffix keeps a sibling such as /data/out2 from passing as a folder
                // inside /data/out.
                if (!filePath.equals(destPath) && !filePath.startsWith(destPath + File.separator)) {
                    throw new IOException("Zip entry outside destination folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // A file entry can come before any entry for its folder, so its parent folders are
                // created here as well.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    int n;
                    while ((n = zip.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zip.close();
        }
    }
}
