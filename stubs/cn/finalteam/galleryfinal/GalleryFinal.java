// Stand-in for GalleryFinal (not served): the photo picker and camera. There is no picker screen
// and no camera here. The gallery is the device's public Pictures folder, and a single pick takes
// its newest image; the camera answers failure. Answers reach the callback on the main thread.
package cn.finalteam.galleryfinal;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class GalleryFinal {

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    public static void openGallerySingle(final int requestCode, final OnHanlderResultCallback callback) {
        File newest = null;
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        for (File f : files == null ? new File[0] : files) {
            String n = f.getName().toLowerCase();
            if (f.isFile() && (n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png"))
                    && (newest == null || f.lastModified() > newest.lastModified())) newest = f;
        }
        final File picked = newest;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (picked == null) callback.onHanlderFailure(requestCode, "相册中没有照片");
            else callback.onHanlderSuccess(requestCode, Collections.singletonList(new PhotoInfo(picked.getPath())));
        });
    }

    public static void openCamera(final int requestCode, final OnHanlderResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onHanlderFailure(requestCode, "没有相机"));
    }
}
