package com.evrera.uaandroid;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.getui.gs.ias.core.GsConfig;
import com.getui.gs.sdk.GsManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Application subclass that keeps a static application context and picks the WeChat credentials
 * from the APP_TYPE value in the manifest meta-data.
 */
public class MApplication extends Application{

    /**
     * Assigned in onCreate, so it stays null until the application has been created.
     */
    private static Context context;


    public String WEICHAT_APP_ID = "YOUR_WECHAT_APP_ID_1";
    public String WEICHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET_1";
    public String QQ_APP_ID = "YOUR_QQ_APP_ID";

    public BDLocation user_location;  // 用户位置
    public float density;
    public String WB_APP_ID = "YOUR_WEIBO_APP_ID";
    public String REDIRECT_URL = "http://www.weibo.com";
    public int appType = 1; // 由 meta-data 中的 APP_TYPE 决定
    @Override
    public void onCreate() {
        super.onCreate();

        // Runs first, before anything else in startup. Each reflective step catches every
        // exception, so a failure here is only logged and never stops onCreate.
        closeAndroidPDialog();

        context = this.getApplicationContext();

        Log.i("console", "初始化");

        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(getApplicationContext());
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Scale factor from dp to px. For example, at density 3.0 a size of 18 dp becomes 54 px.
        density = dm.density;

        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt returns 0 when the key is absent. Only 1, 21, 22 and 27 change the
            // WeChat fields; any other value keeps the field defaults, which match type 1.
            this.appType = appInfo.metaData.getInt("APP_TYPE");
            if(this.appType == 1){
                this.WEICHAT_APP_ID = "YOUR_WECHAT_APP_ID_1";
                this.WEICHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET_1";
            }else if(this.appType == 21){
                this.WEICHAT_APP_ID = "YOUR_WECHAT_APP_ID_2";
                this.WEICHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET_2";
            }else if(this.appType == 22){
                this.WEICHAT_APP_ID = "YOUR_WECHAT_APP_ID_3";
                this.WEICHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET_3";
            }else if (this.appType == 27){
                this.WEICHAT_APP_ID = "YOUR_WECHAT_APP_ID_4";
                this.WEICHAT_APP_SECRET = "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The session timeout set below is 30 * 1000L = 30 000 ms, which is 30 seconds.
        GsManager.getInstance().init(this);
        // 修改session超时时长，单位毫秒
        GsConfig.setSessionTimoutMillis(30 * 1000L);
        // 修改上报策略
        GsConfig.setUploadStrategyType(1);
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static Context getAppContext(){
        return context;
    }

    private void closeAndroidPDialog(){
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // The receiver is null because currentActivityThread is a static method.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Sets mHiddenApiWarningShown to true on this process's ActivityThread.
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
