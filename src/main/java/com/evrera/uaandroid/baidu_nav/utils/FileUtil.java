/*
 * Static helpers that prepare files for the speech engine: they create directories under the app's
 * internal storage, check whether a file is readable and copy asset files to disk.
 */
package com.evrera.uaandroid.baidu_nav.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    private  static final String TAG = FileUtil.class.getSimpleName();

    /**
     * 创建/files/baiduTTS目录
     */
    public static String createTmpDir(Context context) {
        // The path is returned even if creation fails; the failure is only logged.
        String tmpPath = context.getFilesDir() + File.separator + "baiduTTS";
        boolean isSuccess = FileUtil.makeDir(tmpPath);
        if (!isSuccess) {
            Log.w(TAG, "创建目录失败");
        }
        return tmpPath;
    }

    /**
     * 文件是否可读
     */
    public static boolean fileCanRead(String filename) {
        File f = new File(filename);
        // Returns false for a missing file as well as for an unreadable one.
        return f.canRead();
    }

    /**
     * 创建目录
     */
    public static boolean makeDir(String dirPath) {
        File file =  new File(dirPath);
        // An existing path counts as success, even when it is a regular file rather than a
        // directory.
        if (!file.exists()) {
            // 创建文件夹
            return file.mkdirs();
        }
        return true;
    }


    /**
     * 复制assets目录文件到指定文件
     * @param source assets里的文件，相对于assets文件夹
     * @param dest assets里的文件复制到哪里去
     * @param isCover 如果dest里有文件了，是否要覆盖
     */
    public static void copyFromAssets(AssetManager assets,
                                      String source, String dest, boolean isCover) throws IOException {
        File file = new File(dest);
        // With isCover false, an existing dest is left untouched; with true, it is overwritten
        // from the start.
        if (isCover || (!file.exists())) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = assets.open(source);
                String path = dest;
                fos = new FileOutputStream(path);
                byte[] buffer = new byte[1024];
                int size = 0;
                // Copies in 1024-byte chunks until read returns -1; a read of 0 bytes writes
                // nothing and the loop continues.
                while ((size = is.read(buffer, 0, 1024)) >= 0) {
                    fos.write(buffer, 0, size);
                }
            } finally {
                // The output stream is closed before the input stream, and both are closed even if
                // open, read or write throws; a failure on close propagates as an IOException.
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            }
        }

    }
}
