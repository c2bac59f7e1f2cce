/*
 * Sets up the process once at start: onCreate turns off the hidden-API warning, starts the Baidu
 * map SDK and GsManager, picks the WeChat id and secret from the APP_TYPE meta-data, creates two
 * temp folders, opens the database and loads the saved user. Static fields give other classes the
 * context, the instance, the app ids and the folder paths. Each is null until onCreate sets it.
 * The signed-in user and the chosen city are kept through SharedPreferenceUtil under fixed keys,
 * and getUser_2, setUser and getRes_LocateCity all work on that stored state.
 */
package com.evrera.uaandroid;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.evrera.uaandroid.bean.res.Res_LocateCity;
import com.evrera.uaandroid.bean.res.Res_User;
import com.evrera.uaandroid.db.WitParkDbAdapter;
import com.evrera.uaandroid.utils.ImageLoaderConfig;
import com.getui.gs.ias.core.GsConfig;
import com.getui.gs.sdk.GsManager;
import com.hw.common.db.DbManage;
import com.hw.common.utils.basicUtils.SharedPreferenceUtil;
import com.hw.common.utils.basicUtils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MApplication extends Application{

    /**
     * Assigned early in onCreate; getAppContext returns null before that.
     */
    private static Context context;
    /**
     * Assigned only after the SDK setup, so code run by the earlier steps of onCreate gets null
     * from getApplication.
     */
    private static MApplication application;

    // The app ids under the names the native screens use; set in onCreate from the fields below.
    public static String qqAppId, sinaAppId, wxAppId;
    /** Downloads such as the update apk. */
    public static String FILE_TEMP;
    /** Compressed pictures until their upload succeeds; "clear cache" empties it. */
    public static String CACHE_TEMP;

    private DbManage db;
    private Res_User user;

    /**
     * Default pair. It is kept when APP_TYPE is 1, 0 or any value the switch in onCreate does not
     * list.
     */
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

        // Runs before anything else in onCreate, ahead of every SDK start.
        closeAndroidPDialog();

        context = this.getApplicationContext();

        Log.i("console", "初始化");

        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(getApplicationContext());
        DisplayMetrics dm = getResources().getDisplayMetrics();
        density = dm.density;

        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt gives 0 when the key is absent. That matches no branch below and
            // leaves the default pair.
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

        GsManager.getInstance().init(this);
        // 修改session超时时长，单位毫秒
        GsConfig.setSessionTimoutMillis(30 * 1000L);
        // 修改上报策略
        GsConfig.setUploadStrategyType(1);

        application = this;
        // Copied only after the switch, so wxAppId carries the id chosen for the current APP_TYPE.
        qqAppId = QQ_APP_ID;
        sinaAppId = WB_APP_ID;
        wxAppId = WEICHAT_APP_ID;
        File external = getExternalFilesDir(null);
        // Falls back to internal storage when getExternalFilesDir returns null, as it does when
        // shared storage is unavailable.
        FILE_TEMP = folder(external != null ? external : getFilesDir(), "temp");
        CACHE_TEMP = folder(getCacheDir(), "temp");
        db = DbManage.getDbManage(this, new WitParkDbAdapter());
        user = SharedPreferenceUtil.getSharedPreObject(this, "Res_User", Res_User.class);
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(ImageLoaderConfig.getDefaultImage()).build());
    }

    /**
     * Creates parent/name with any missing parents and returns its path. An existing folder is
     * reused as it is.
     */
    private static String folder(File parent, String name) {
        File dir = new File(parent, name);
        dir.mkdirs();
        return dir.getPath();
    }

    public static MApplication getApplication() {
        return application;
    }

    /** The signed-in user, kept across starts; null when nobody is signed in. */
    public Res_User getUser_2() {
        return user;
    }

    /** Keeps the user (null signs out); an avatar uploaded from here ("avatar") fills an empty one. */
    public void setUser(Res_User user) {
        // Only fills a gap: a user whose avatar is already non-empty keeps it. For example, a
        // saved "avatar" of "a.png" and a user avatar of "" give "a.png".
        String avatar = SharedPreferenceUtil.getSharedPreObject(this, "avatar", String.class);
        if (user != null && avatar != null && StringUtils.isEmpty(user.getAvatar())) user.setAvatar(avatar);
        this.user = user;
        SharedPreferenceUtil.saveSharedPreObject(this, "Res_User", user);
    }

    public DbManage getDb() {
        return db;
    }

    /** The city chosen last (saved under "Res_LocateCity"), else the default city. */
    public Res_LocateCity getRes_LocateCity() {
        Res_LocateCity city = SharedPreferenceUtil.getSharedPreObject(this, "Res_LocateCity", Res_LocateCity.class);
        if (city != null) return city;
        // R.string.default_city holds four comma-separated parts, and the last two are parsed as
        // doubles. For example, "A,B,1.5,2.5" gives Res_LocateCity("A", "B", 1.5, 2.5); fewer
        // parts throw.
        String[] d = getString(R.string.default_city).split(",");
        return new Res_LocateCity(d[0], d[1], Double.parseDouble(d[2]), Double.parseDouble(d[3]));
    }

    public static Context getAppContext(){
        return context;
    }

    /**
     * Reaches the hidden ActivityThread through reflection and sets its mHiddenApiWarningShown
     * flag, which on Android P keeps the platform's hidden-API warning dialog from appearing. Each
     * block catches and logs its own failure, so one failing lookup does not stop the other.
     */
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
            // currentActivityThread is static, so it is invoked with a null receiver.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
