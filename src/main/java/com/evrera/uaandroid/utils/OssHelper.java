package com.evrera.uaandroid.utils;

import com.aliyun.mbaas.oss.OSSFile;
import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.evrera.uaandroid.MApplication;

/** Pictures in the app's OSS storage, named by their object keys. */
public class OssHelper {

    /** Uploads the file at path under key; the callback runs on the main thread. */
    public static void UpPic(String key, String path, SaveCallback callback) {
        new OSSFile(MApplication.getAppContext(), key).uploadInBackground(path, callback);
    }

    /** The address of the picture stored under key (the storage's own address for no key). */
    public static String getImageUrl(String key) {
        return new OSSFile(MApplication.getAppContext(), key == null ? "" : key).getResourceURL();
    }
}
