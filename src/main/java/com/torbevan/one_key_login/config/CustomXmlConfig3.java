/*
 * Same auth-page style as CustomXmlConfig2 in every AuthUIConfig setting; only the registered
 * layout differs, R.layout.custom_full_port_3. configAuthPage clears custom registrations on the
 * shared helper, registers that layout, then sets the AuthUIConfig, which OneKeyLoginActivity does
 * before getLoginToken raises the page.
 */
package com.torbevan.one_key_login.config;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.torbevan.one_key_login.R;

public class CustomXmlConfig3 extends BaseUIConfig {
    public CustomXmlConfig3(Activity activity, PhoneNumberAuthHelper authHelper) {
        super(activity, authHelper);
    }

    @Override
    public void configAuthPage() {
        // Only API level 26 gets SCREEN_ORIENTATION_BEHIND; every other level, e.g. 25 or 27, gets
        // sensor portrait.
        int ssoCustomID = Build.VERSION.SDK_INT == 26 ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        //清空自定义布局的已有控件
        mAuthHelper.removeAuthRegisterXmlConfig();
        // Both kinds of registration are cleared first, so this method leaves only the layout
        // below registered on the shared helper.
        mAuthHelper.removeAuthRegisterViewConfig();

        mAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.custom_full_port_3, new AbstractPnsViewDelegate() {
                    // The delegate does nothing with the inflated view, so no listeners are
                    // attached to the layout here.
                    @Override
                    public void onViewCreated(View view) {
                    }
                }).build());

        // The login button (348, 280 wide by 48 high) and switch link (416) use plain offsets, so
        // their offsets differ by 68 (416 minus 348); only the privacy text keeps a _B offset
        // (18). The nav bar is hidden, and the checkbox uses ic_check_2 and ic_uncheck_2.
        mAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                // 沉浸式
                .setLightColor(true).
                        setStatusBarColor(Color.TRANSPARENT).
                        setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                // 授权页导航栏设置
                .setNavColor(Color.TRANSPARENT)
                // 协议页导航栏设置
                .setWebViewStatusBarColor(Color.TRANSPARENT)
                .setWebNavColor(Color.parseColor("#ffffff"))
                // 授权页logo相关设置
                .setLogoHidden(true)
                .setNavHidden(true)
                // 授权页手机号相关设置
                .setNumberSizeDp(38)
                .setNumberColor(Color.parseColor("#222222"))
                .setNumFieldOffsetY(220)
                // 授权页slogan相关设置
                .setSloganTextSizeDp(14)
                .setSloganTextColor(Color.parseColor("#101318"))
                .setSloganOffsetY(280)
                // 授权页登录按钮相关设置
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextSizeDp(18)
                .setLogBtnBackgroundPath("bg_login_btn_2")
                .setLogBtnWidth(280)
                .setLogBtnHeight(48)
                .setLogBtnOffsetY(348)
                // 授权页自定义切换账号按钮的样式
                .setSwitchAccText("其他登录方式")
                .setSwitchAccTextSizeDp(16)
                .setSwitchAccTextColor(Color.parseColor("#6F7375"))
                .setSwitchOffsetY(416)
                // 授权页checkbox相关设置
                .setCheckboxHidden(false)
                .setCheckedImgPath("ic_check_2")
                .setUncheckedImgPath("ic_uncheck_2")
                // 协议相关设置
                .setPrivacyTextSizeDp(12)
                .setPrivacyState(false)
                .setPrivacyBefore("我已阅读并同意")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setAppPrivacyColor(Color.parseColor("#6F7375"), Color.parseColor("#101318"))
                .setPrivacyOffsetY_B(18)
                // 底部导航栏颜色
                .setBottomNavColor(Color.WHITE)
                // 授权页横竖屏设置
                .setScreenOrientation(ssoCustomID)
                .setAuthPageActIn("activity_anim_no", "activity_anim_no")
                .setAuthPageActOut("activity_anim_no", "activity_anim_no")
                .create());
    }
}
