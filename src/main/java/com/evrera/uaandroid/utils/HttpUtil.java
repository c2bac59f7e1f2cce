package com.evrera.uaandroid.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.evrera.uaandroid.MApplication;
import com.evrera.uaandroid.bean.req.Req_BaseBean;
import com.evrera.uaandroid.bean.req.Req_Collect;
import com.evrera.uaandroid.bean.res.BaiduNewsAjaxCallBack;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.bean.res.Res_ParkingLot;
import com.evrera.uaandroid.bean.res.Res_User;
import com.hw.common.utils.basicUtils.FileUtils;
import com.hw.common.utils.basicUtils.MLogUtil;
import com.hw.common.utils.basicUtils.SharedPreferenceUtil;
import com.hw.common.web.AjaxCallBack;
import com.hw.common.web.ResponseEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Requests to the app's server, whose address is the manifest meta-data SERVER_URL. A request
 * runs on a background thread with the saved session cookie ("Cookies"); its answer reaches the
 * callback on the main thread. Also the picture uploads to OSS and the lots kept on the device.
 */
public class HttpUtil {

    private static final int TIMEOUT_MS = 15000;
    private static final int PIC_MAX_SIDE = 1280;
    /** The upload folder of comment, feedback and certification pictures. */
    private static final String PIC_FOLDER = "WitParkV3/comments/";
    private static final Pattern PIC_TIME = Pattern.compile("_(\\d{13})\\.");
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static String baseUrl;

    /** POSTs the bean as JSON to path. */
    public static void post(String path, Req_BaseBean bean, AjaxCallBack callBack) {
        request("POST", path, JSON.toJSONString(bean), callBack);
    }

    public static void get(String path, AjaxCallBack callBack) {
        request("GET", path, null, callBack);
    }

    /** A page of the news feed. */
    public static void getNews(int page, BaiduNewsAjaxCallBack callBack) {
        get("news?page=" + page, callBack);
    }

    /** Adds the lot to the user's favourites and says how it went. */
    public static void collectPark(String parkingLotId) {
        post("user/record_my_reconsideration", new Req_Collect(parkingLotId), new BaseAjaxCallBack() {
            @Override
            public void onSuccess(Res_BaseBean t) {
                ToastUtil.showShort("收藏成功");
            }

            @Override
            public void onFailure(int status, String msg) {
                ToastUtil.showShort(msg);
            }
        });
    }

    /** The lots kept on the device (the last city or area loaded). */
    public static List<Res_ParkingLot> getAllPark() {
        return MApplication.getApplication().getDb().getList(Res_ParkingLot.class, null, null);
    }

    /**
     * Writes a smaller JPEG copy of the picture to the upload folder (MApplication.CACHE_TEMP) as
     * userId_time.jpg and answers its path, or the picture's own path when it can't be read.
     */
    public static String compressPic(String userId, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > PIC_MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return path;
        File out = new File(MApplication.CACHE_TEMP, userId + "_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            return out.getPath();
        } catch (IOException e) {
            MLogUtil.e("compressPic " + e);
            return path;
        } finally {
            bitmap.recycle();
        }
    }

    /** The dated object path of a file, "yyyy/MM/dd/name", dated by the time in a compressPic name. */
    public static String getOssDatePath(String fileName) {
        Matcher time = PIC_TIME.matcher(fileName);
        Date date = time.find() ? new Date(Long.parseLong(time.group(1))) : new Date();
        return new SimpleDateFormat("yyyy/MM/dd/", Locale.US).format(date) + fileName;
    }

    /** Uploads the pictures whose upload failed before (those still in the upload folder). */
    public static void checkUnUploadPic() {
        File[] pics = new File(MApplication.CACHE_TEMP).listFiles();
        if (pics == null) return;
        for (final File pic : pics) {
            OssHelper.UpPic(PIC_FOLDER + getOssDatePath(pic.getName()), pic.getPath(), new DeleteWhenSaved(pic.getPath()));
        }
    }

    /**
     * Uploads a new avatar; once stored it becomes the signed-in user's avatar and is kept under
     * "avatar" (logout clears it).
     */
    public static void UpAvater(final String userId, String path) {
        final String compressPath = compressPic(userId, path);
        final String key = "WitParkV3/avatar/" + getOssDatePath(FileUtils.getFileName(compressPath));
        OssHelper.UpPic(key, compressPath, new DeleteWhenSaved(compressPath) {
            @Override
            public void onSuccess(String objectKey) {
                super.onSuccess(objectKey);
                MApplication app = MApplication.getApplication();
                SharedPreferenceUtil.saveSharedPreObject(app, "avatar", key);
                Res_User user = app.getUser_2();
                if (user != null && userId.equals(user.getUserId())) {
                    user.setAvatar(key);
                    app.setUser(user);
                }
            }

            @Override
            public void onFailure(String objectKey, OSSException e) {
                delete();
                ToastUtil.showShort("头像上传失败");
            }
        });
    }

    /** Deletes the uploaded copy once it is stored. */
    private static class DeleteWhenSaved implements SaveCallback {
        private final String path;

        DeleteWhenSaved(String path) {
            this.path = path;
        }

        @Override
        public void onSuccess(String objectKey) {
            delete();
        }

        /** Deletes the copy, never a picture of the user's own. */
        void delete() {
            if (path.startsWith(MApplication.CACHE_TEMP)) FileUtils.deleteFile(path);
        }

        @Override
        public void onProgress(String objectKey, int byteCount, int totalSize) {
        }

        @Override
        public void onFailure(String objectKey, OSSException e) {
            MLogUtil.e("upload " + objectKey + ": " + e);
        }
    }

    private static void request(final String method, final String path, final String body, final AjaxCallBack callBack) {
        final Context context = MApplication.getAppContext();
        final String url = baseUrl(context) + path;
        final String cookie = SharedPreferenceUtil.getSharedPreString(context, "Cookies");
        MLogUtil.e(method + " " + url + (body == null ? "" : " " + body));
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ResponseEntity response = send(method, url, body, cookie);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.callBack(response);
                    }
                });
            }
        }, "HttpUtil").start();
    }

    private static synchronized String baseUrl(Context context) {
        if (baseUrl == null) {
            try {
                baseUrl = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData.getString("SERVER_URL");
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return baseUrl;
    }

    private static ResponseEntity send(String method, String url, String body, String cookie) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(method);
            if (cookie != null) conn.setRequestProperty("Cookie", cookie);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new ResponseEntity(status, in == null ? "" : read(in), cookies(conn.getHeaderFields()));
        } catch (IOException | RuntimeException e) {
            return new ResponseEntity(-1, e.toString(), null);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        in.close();
        return out.toString("UTF-8");
    }

    /** The name=value parts of the Set-Cookie headers joined by "; ", or null. */
    private static String cookies(Map<String, List<String>> headers) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) continue;
            for (String value : header.getValue()) {
                if (sb.length() > 0) sb.append("; ");
                sb.append(value.split(";", 2)[0].trim());
            }
        }
        return sb.length() == 0 ? null : sb.toString();
    }
}
