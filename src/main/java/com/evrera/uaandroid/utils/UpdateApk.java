/*
 * Checks the server for a newer app build, asks the user whether to update, downloads the package
 * on a background thread while a progress dialog tracks it, and opens the system installer once
 * the download ends and its signing matches the installed app. checkUpdate posts the current
 * version code. On success it builds apkUrl and shows the notice dialog, whose update button leads
 * through showDownloadDialog to downloadApk. The worker thread writes a fixed temp file and
 * reports through mHandler, which updates the dialog and calls installApk on the handler's thread.
 * startActivity runs on failure or cancel and opens the optional follow-up screen.
 */
package com.evrera.uaandroid.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.hw.common.ui.dialog.DownProgressDialog;
import com.hw.common.ui.dialog.MessageDialog;
import com.hw.common.utils.basicUtils.MLogUtil;
import com.hw.common.utils.basicUtils.StringUtils;
import com.evrera.uaandroid.MApplication;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.req.Req_UpdateApp;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.bean.res.Res_UpdateApp;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

/**
 * <p>
 * 版本升级更新的类
 */
public class UpdateApk {

    private Context mContext;
    private String apkUrl;
    private DownProgressDialog downloadDialog;
    private Thread downLoadThread;
    private int progress;
    /**
     * Name of the downloaded package inside MApplication.FILE_TEMP; the download loop writes this
     * file and installApk reads it back by the same name.
     */
    private String saveFileName = "update";
    /**
     * Compared with "1" in both dialogs: that value hides the notice dialog's cancel button and
     * refuses cancelling a running download.
     */
    private String isMustUpdate = "-1";

    /**
     * Message codes that the worker thread posts to mHandler: one after each chunk for progress,
     * one when the stream ends.
     */
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int CHECK_VERSION = 3;
    private String versionDetail;
    /**
     * Reset to false in showDownloadDialog and read by the worker only after each chunk is
     * written, so a cancel takes effect at the next loop test.
     */
    public boolean interceptFlag = false; // 是否取消下载标志
    /**
     * Screen opened by startActivity when the check fails or the user skips the update; null means
     * the current screen stays.
     */
    private Class<?> cls = null;

    public UpdateApk(Context context) {
        mContext = context;
        this.cls = null;
        downloadDialog = new DownProgressDialog(context);
    }

    /**
     * When cls is non-null, context must be an Activity, because startActivity casts it in order
     * to finish it.
     */
    public UpdateApk(Context context, Class<?> cls) {
        mContext = context;
        this.cls = cls;
        downloadDialog = new DownProgressDialog(context);
    }

    /**
     * isShowMsg must not be null, because the failure branch unboxes it; it only decides whether
     * the failure message is toasted.
     */
    public void checkUpdate(final Boolean isShowMsg) {
        HttpUtil.post("baseService/get_appverison", new Req_UpdateApp(getVerCode()), new BaseAjaxCallBack() {
            @Override
            public void onSuccess(Res_BaseBean t) {
                Res_UpdateApp res_updateApp = t.getData(Res_UpdateApp.class);
                // The URL is the R.string.apk_server text joined directly to the attachment file
                // name, so the prefix must end with any needed separator: a prefix ending in "/"
                // plus "app.apk" gives ".../app.apk".
                apkUrl = mContext.getString(R.string.apk_server) + res_updateApp.getAttachment().getFileName();
                if (!StringUtils.isEmpty(apkUrl)) {
                    versionDetail = res_updateApp.getUpdateLog();
                    showNoticeDialog();
                }
            }

            @Override
            public void onFailure(int status, String msg) {
                if (isShowMsg)
                    ToastUtil.showShort(msg);
                // A failed check still moves on to the follow-up screen, so a startup flow using
                // cls continues.
                startActivity();
            }
        });
    }

    /**
     * Does nothing when cls is null; otherwise it launches cls and finishes the current screen,
     * which throws ClassCastException if mContext is not an Activity.
     */
    private void startActivity() {
        if (cls != null) {
            Intent intent = new Intent(mContext, cls);
            mContext.startActivity(intent);
            ((Activity) mContext).finish();
        }
    }

    /**
     * 提示更新弹出框
     */
    public void showNoticeDialog() {
        final MessageDialog dialog = new MessageDialog(mContext);
        dialog.setTitle("版本更新提示");
        dialog.setMessage(versionDetail);
        dialog.setCanceledOnTouchOutside(false);
        // For a mandatory update the cancel button is hidden and the back key can't close the
        // dialog, so only the update button is left.
        if (isMustUpdate.equals("1")) {
            dialog.hiddenLRightBtn();
            dialog.setCancelable(false);
        }
        dialog.setLeftBtn("更新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDownloadDialog();
                dialog.dismiss();
            }
        });
        dialog.setRightBtn("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 显示下载安装弹出框
     */
    public void showDownloadDialog() {
        // Cleared on every show so that a download cancelled earlier doesn't stop the new one
        // after its first chunk.
        interceptFlag = false;
        downloadDialog.setTitle("正在更新...");
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.setCancelable(false);
        downloadDialog.hiddenLeftBtn();
        // A cancel dismisses the dialog before raising the flag; the worker may still write one
        // more 1024-byte chunk, and it never posts DOWN_OVER, so no install follows.
        downloadDialog.setRightBtn("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMustUpdate.equals("1")) {// 必须更新的版本不能取消更新
                    ToastUtil.showShort("此版本不能取消更新");
                } else {
                    downloadDialog.dismiss();
                    interceptFlag = true;
                    startActivity();
                }
            }
        });
        downloadDialog.show();
        // The thread starts only after the dialog is shown, so the first progress message finds a
        // visible dialog.
        downloadApk();
    }

    /**
     * 获取版本号
     *
     * @return
     */
    public int getVerCode() {
        // Stays -1 if the package lookup fails, and checkUpdate then sends -1 as the current
        // version.
        int verCode = -1;
        try {
            verCode = mContext
                    .getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("版本号获取异常", e.getMessage());
        }
        Log.e("verCode", verCode + "");
        return verCode;
    }

    /**
     * 获取版本的名称
     *
     * @return
     */
    public String getVerName() {
        // Returns "" if the package lookup fails.
        String verName = "";
        try {
            verName = mContext
                    .getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("版本名称获取异常", e.getMessage());

        }
        return verName;
    }

    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates this
     * object, so UpdateApk must be built on the main thread for the dialog calls to run there; it
     * reads the progress field that the worker writes.
     */
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    downloadDialog.setProgress(progress);
                    break;
                case DOWN_OVER:
                    // The progress dialog is closed before installApk possibly starts the
                    // installer activity.
                    downloadDialog.cancel();
                    installApk();
                    break;
            }
        }

        ;
    };

    /**
     * Every call starts a new thread running the same Runnable; nothing here stops a thread that
     * is already running.
     */
    private void downloadApk() {
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            URL url;
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                url = new URL(apkUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // Total size reported by the server, used as the divisor for the progress
                // percentage.
                int length = conn.getContentLength();
                is = conn.getInputStream();
                // Every download overwrites the same file, saveFileName under
                // MApplication.FILE_TEMP, which installApk reads back.
                File ApkFile = new File(MApplication.FILE_TEMP, saveFileName);
                fos = new FileOutputStream(ApkFile);
                int count = 0;
                byte buf[] = new byte[1024];
                do
                {
                    int numread = is.read(buf);
                    count += numread;
                    // Integer percent, truncated: 512000 bytes of 2048000 gives 25.
                    progress = (int) (((float) count / length) * 100);
                    // 更新进度
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    // A non-positive read means the end of the stream: DOWN_OVER is posted and the
                    // loop exits without writing.
                    if (numread <= 0)
                    {
                        // 下载完成通知安装
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (!interceptFlag);// 点击取消就停止下载.
                fos.close();
                is.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(fos);
                closeQuietly(is);
                if (conn != null) {
                    conn.disconnect();
                }
            }

        }
    };

    /**
     * Swallows and prints the IOException so that a failure closing one stream doesn't skip
     * closing the next.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns quietly if the file is missing or its signing doesn't match; otherwise it hands the
     * file to the package installer through an ACTION_VIEW intent.
     */
    private void installApk() {
        File apkfile = new File(MApplication.FILE_TEMP, saveFileName);
        MLogUtil.e("apkfile " + apkfile);
        if (!apkfile.exists()) {
            return;
        }
        if (!isSignedLikeInstalledApp(apkfile)) {
            MLogUtil.e("apkfile signature mismatch " + apkfile);
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK;
        // mContext may be any Context.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        mContext.startActivity(i);
    }

    /**
     * Returns true only when the archive declares this app's package name and its signature array
     * equals the installed one element by element, in the same order; an unreadable archive, no
     * signatures or a failed lookup give false.
     */
    private boolean isSignedLikeInstalledApp(File apkfile) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || !mContext.getPackageName().equals(archiveInfo.packageName)
                || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
