/*
 * Stand-in for the OffRoader framework's FileUtil, which no registry serves: copies a file and
 * reads a path's extension.
 */
package com.offroader.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Copies fromFile to toFile, creating toFile's folder. An existing toFile is replaced only
     * when overwrite is true. Returns whether the copy was made.
     */
    public static boolean copyfile(File fromFile, File toFile, boolean overwrite) {
        if (fromFile == null || toFile == null || !fromFile.isFile() || !fromFile.canRead()) {
            return false;
        }
        File parent = toFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (toFile.exists()) {
            if (!overwrite) {
                return false;
            }
            toFile.delete();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(fromFile);
            out = new FileOutputStream(toFile);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            LogUtils.error("复制文件失败|" + fromFile + "|" + toFile, e);
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /** The extension of a file name or path without the dot ("" when it has none). */
    public static String getFileFormat(String path) {
        if (StringUtils.isEmpty(path)) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        int sep = path.lastIndexOf('/');
        if (dot < 0 || dot < sep) {
            return "";
        }
        return path.substring(dot + 1);
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
