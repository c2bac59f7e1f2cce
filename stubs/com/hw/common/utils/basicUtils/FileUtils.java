// Stand-in for the in-house library com.hw.common (not served): file sizes, deletion and names.
package com.hw.common.utils.basicUtils;

import java.io.File;
import java.util.Locale;

public class FileUtils {

    /** The total size in bytes of the files under a folder (or of one file). */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += getFolderSize(child);
        }
        return size;
    }

    /** A byte count as text, e.g. 1536 gives "1.50KB". */
    public static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? (long) size + "B" : String.format(Locale.US, "%.2f%s", size, units[unit]);
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(String path) {
        return deleteFile(path, true);
    }

    /**
     * Deletes what a folder holds, and the folder itself when deleteThisPath is true (a plain file
     * is always deleted). True when everything was deleted; a missing path counts as deleted.
     */
    public static boolean deleteFile(String path, boolean deleteThisPath) {
        if (path == null) return false;
        return delete(new File(path), deleteThisPath);
    }

    private static boolean delete(File file, boolean deleteThis) {
        if (!file.exists()) return true;
        boolean ok = true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) ok &= delete(child, true);
        }
        if (deleteThis || file.isFile()) ok &= file.delete();
        return ok;
    }

    /** The last part of a path, e.g. "/a/b/c.jpg" gives "c.jpg". */
    public static String getFileName(String path) {
        if (path == null) return null;
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
