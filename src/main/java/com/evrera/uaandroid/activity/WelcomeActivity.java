/*
 * Splash entry point that starts statistics, prefetches news and branches on whether the app has
 * run before. On a repeat run it uploads pending pictures, logs in automatically and checks for an
 * update with MainActivity as the target. On a first run it turns on four notification preferences
 * and checks for an update with GuideActivity as the target. Push is then initialised if the push
 * preference is on, and onResume and onPause report page start and end.
 */
package com.evrera.uaandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.hw.common.utils.basicUtils.SharedPreferenceUtil;
import com.igexin.sdk.PushManager;
import com.evrera.uaandroid.MApplication;
import com.evrera.uaandroid.bean.req.Req_BaseBean;
import com.evrera.uaandroid.bean.res.BaiduNewsAjaxCallBack;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.bean.res.Res_HomeNews;
import com.evrera.uaandroid.bean.res.Res_User;
import com.evrera.uaandroid.utils.HttpUtil;
import com.evrera.uaandroid.utils.UpdateApk;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends Activity {

    private TextView tv_splash_version;
    private boolean exit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // 如果Activity在热启动的时候调用了onCreated()，直接退出，不进行初始化
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            //关闭debug日志输出
            StatConfig.setDebugEnable(false);
            //基础统计API
            //启用崩溃错误统计
            StatConfig.setAutoExceptionCaught(true);  //控制在错误异常时会收集并发送相关日志与信息,包括出错位置与异常堆栈以帮助定位与修复问题。
            StatConfig.setStatSendStrategy(StatReportStrategy.INSTANT);   // 设置发送策略为立即发送
            //启动基础统计服务
            try {
                StatService.startStatService(this, "AIB1L2W2H5UM", "2.0.4");
            } catch (MtaSDkException e) {
                //MTA初始化失败
                e.printStackTrace();
            }
            loadData();
        }
    }

    private void loadData() {
        // The news request is issued before the first-run check, and its callback only writes to
        // shared preferences, so nothing below waits on it.
        getNews(1);
        //判断应用是否是首次运行,true为否
        if (SharedPreferenceUtil.getSharedPreBoolean(this, "isInstall")) {
            HttpUtil.checkUnUploadPic();
            HttpUtil.post("login/autologin", new Req_BaseBean(), new BaseAjaxCallBack() {
                @Override
                public void onSuccess(Res_BaseBean t) {
                    // The response data is parsed as Res_User and stored as the application's
                    // user; a failed auto-login is ignored.
                    MApplication.getApplication().setUser(t.getData(Res_User.class));
                }

                @Override
                public void onFailure(int status, String msg) {

                }
            }); //自动登录
            new UpdateApk(this, MainActivity.class).checkUpdate(false);
        } else {
            // This class only reads isInstall, so these four defaults are written on every launch
            // while it reads false.
            SharedPreferenceUtil.saveSharedPreBoolean(this, "isMsgPushOn", true);//消息通知
            SharedPreferenceUtil.saveSharedPreBoolean(this, "isMsgWarnOn", true);//提示框
            SharedPreferenceUtil.saveSharedPreBoolean(this, "isMsgRingOn", true);//声音
            SharedPreferenceUtil.saveSharedPreBoolean(this, "isMsgVibrateOn", true);//震动
            new UpdateApk(this, GuideActivity.class).checkUpdate(false);
        }
        // 初始化个推
        if (SharedPreferenceUtil.getSharedPreBoolean(this, "isMsgPushOn")) {
            PushManager.getInstance().initialize(this.getApplicationContext());
        }
    }

    // 获取新闻
    private void getNews(int page) {
        HttpUtil.getNews(page, new BaiduNewsAjaxCallBack() {

            @Override
            public void onSuccess(com.evrera.uaandroid.bean.res.BaiduNewsAjaxCallBack.Res_BaseBean t) {
                // The news body is read from the showapi_res_body field of the response.
                Res_HomeNews res_homeNews = t.getData(Res_HomeNews.class,
                        "showapi_res_body");
                // Keeps only entries whose image list is non-empty, so any cached news always
                // carries at least one picture.
                List<Res_HomeNews.Res_Contentlist> list = new ArrayList<>();
                if (res_homeNews.getPagebean() != null) {
                    if (res_homeNews.getPagebean().getContentlist() != null) {
                        for (int j = 0; j < res_homeNews.getPagebean()
                                .getContentlist().size(); j++) {
                            if (res_homeNews.getPagebean().getContentlist()
                                    .get(j).getImageurls().size() != 0) {
                                list.add(res_homeNews.getPagebean().getContentlist().get(j));
                            }
                        }
                        // The filtered entries are saved under the 'news' key as a new page bean.
                        // For example, a page 1 with ten text-only entries triggers getNews(2); an
                        // empty page 2 saves nothing and stops there, because page is no longer 1.
                        if (list.size() > 0) {
                            Res_HomeNews.Res_Pagebean res_pagebean = new Res_HomeNews.Res_Pagebean();
                            res_pagebean.setContentlist(list);

                            SharedPreferenceUtil.saveSharedPreObject(
                                    WelcomeActivity.this, "news", res_pagebean);
                        } else if (page == 1) {
                            // 第一页没有带图片的新闻时再取第二页
                            getNews(2);
                        }
                    }
                }

            }

            @Override
            public void onFailure(int errorNo, String strMsg) {

            }
        });
    }

    public void onResume() {
        super.onResume();
        // The page start here and the page end in onPause must stay paired under the same name.
        MobclickAgent.onPageStart("AnalyticsHome");
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AnalyticsHome");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.exit = true;
    }

}
