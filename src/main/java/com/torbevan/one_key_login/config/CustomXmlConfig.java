/*
 * Builds one auth-page style for the one-key login: a full-screen portrait page inflated from
 * R.layout.custom_full_port, with transparent status and nav bars, a hidden logo, a checkbox drawn
 * with ic_check/ic_uncheck and a "登 录" button. configAuthPage clears custom registrations on the
 * shared mAuthHelper, registers the XML layout, then sets the AuthUIConfig. OneKeyLoginActivity
 * calls it before getLoginToken raises the page.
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

public class CustomXmlConfig extends BaseUIConfig {
    public CustomXmlConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        super(activity, authHelper);
    }

    @Override
    public void configAuthPage() {
        // Only API level 26 gets SCREEN_ORIENTATION_BEHIND, taking the orientation of the activity
        // beneath; every other level, e.g. 25 or 27, gets sensor portrait, which allows either
        // upright or upside-down portrait.
        int ssoCustomID = Build.VERSION.SDK_INT == 26 ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        //清空自定义布局的已有控件
        mAuthHelper.removeAuthRegisterXmlConfig();
        // Both XML and view registrations are cleared before adding, so this method leaves only
        // the layout below registered on the shared helper.
        mAuthHelper.removeAuthRegisterViewConfig();

        mAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.custom_full_port, new AbstractPnsViewDelegate() {
                    // The delegate leaves the inflated view untouched, so the page shows only what
                    // the XML declares, with no listeners attached here.
                    @Override
                    public void onViewCreated(View view) {
                    }
                }).build());

        // Vertical placement mixes two setters: the number (220) and slogan (280) use plain
        // offsets, while the privacy text (280), login button (214, 240 wide by 48 high) and
        // switch-account link (184) use the _B variants. The privacy state starts false, and both
        // the enter and exit animations are set to activity_anim_no.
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
                // 授权页手机号相关设置
                .setNumberSizeDp(40)
                .setNumberColor(Color.parseColor("#222222"))
                .setNumFieldOffsetY(220)
                // 授权页slogan相关设置
                .setSloganTextSizeDp(12)
                .setSloganTextColor(Color.parseColor("#888888"))
                .setSloganOffsetY(280)
                // 授权页checkbox相关设置
                .setCheckboxHidden(false)
                .setCheckedImgPath("ic_check")
                .setUncheckedImgPath("ic_uncheck")
                // 协议相关设置
                .setPrivacyState(false)
                .setPrivacyBefore("登录代表您已阅读并同意")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setAppPrivacyColor(Color.parseColor("#222222"), Color.parseColor("#00903D"))
                .setPrivacyOffsetY_B(280)
                // 授权页登录按钮相关设置
                .setLogBtnText("登 录")
                .setLogBtnBackgroundPath("bg_login_btn")
                .setLogBtnWidth(240)
                .setLogBtnHeight(48)
                .setLogBtnOffsetY_B(214)
                // 授权页自定义切换账号按钮的样式
                .setSwitchAccText("其他登录方式")
                .setSwitchAccTextSizeDp(12)
                .setSwitchAccTextColor(Color.parseColor("#222222"))
                .setSwitchOffsetY_B(184)
                // 底部导航栏颜色
                .setBottomNavColor(Color.WHITE)
                // 授权页横竖屏设置
                .setScreenOrientation(ssoCustomID)
                .setAuthPageActIn("activity_anim_no", "activity_anim_no")
                .setAuthPageActOut("activity_anim_no", "activity_anim_no")
                .create());
    }
}
