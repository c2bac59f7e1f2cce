// Stand-in for an Aliyun OSS (old mbaas SDK) object (not served; the real one stores in Aliyun's
// cloud). It stores the object on this device: the file <app files dir>/oss/<objectKey>, which
// getResourceURL() names as a file:// URL that image loaders can show. The copy runs on a
// background thread; the callback runs on the main thread.
package com.aliyun.mbaas.oss;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OSSFile {

    private final File file;
    private final String objectKey;

    public OSSFile(Context context, String objectKey) {
        this.objectKey = objectKey;
        this.file = new File(new File(context.getFilesDir(), "oss"), objectKey);
    }

    public String getResourceURL() {
        return Uri.fromFile(file).toString();
    }

    public void uploadInBackground(final String localPath, final SaveCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                File from = new File(localPath);
                file.getParentFile().mkdirs();
                try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                }
                final int size = (int) from.length();
                main.post(() -> {
                    callback.onProgress(objectKey, size, size);
                    callback.onSuccess(objectKey);
                });
            } catch (IOException | RuntimeException e) {
                main.post(() -> callback.onFailure(objectKey, new OSSException("upload of " + localPath + " failed", e)));
            }
        }).start();
    }
}
