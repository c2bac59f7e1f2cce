package com.evrera.uaandroid.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.evrera.uaandroid.R;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * Share of a page (title, text, link, picture) to QQ, Weibo or any app of the phone, chosen in a
 * dialog; and sign-in with QQ, Weibo or WeChat. QQ and Weibo join once their platform is added.
 */
public class AndroidShare {

    private static final String SCOPE_ALL = "all";
    private static final String QQ = "QQ", WEIBO = "微博", PHONE = "更多";

    private final Context context;
    private final String title, url, img;
    private String content;
    private Tencent tencent;
    private String qqImageUrl;
    private IUiListener qqShareListener;
    private boolean sina;
    private SsoHandler ssoHandler;

    public AndroidShare(Context context, String title, String content, String url, String img) {
        this.context = context;
        this.title = title;
        this.content = content;
        this.url = url;
        this.img = img;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** Adds QQ to the share dialog; imageUrl is the picture QQ shows, listener hears the result. */
    public void addQQSharePlatForm(String appId, String imageUrl, IUiListener listener) {
        tencent = Tencent.createInstance(appId, context);
        qqImageUrl = imageUrl;
        qqShareListener = listener;
    }

    public void addSinaSharePlatForm(String appKey, String redirectUrl) {
        WbSdk.install(context, new AuthInfo(context, appKey, redirectUrl, SCOPE_ALL));
        sina = true;
    }

    /** Signs in with QQ; the listener gets the openid and token. */
    public void addQQLoginPlatForm(String appId, IUiListener listener) {
        tencent = Tencent.createInstance(appId, context);
        tencent.login((Activity) context, SCOPE_ALL, listener);
    }

    /** Signs in with Weibo; the activity hands its results on through getSsoHandler(). */
    public void addSinaLoginPlatForm(String appKey, String redirectUrl, WeiboAuthListener listener) {
        ssoHandler = new SsoHandler((Activity) context, new AuthInfo(context, appKey, redirectUrl, SCOPE_ALL));
        ssoHandler.authorize(listener);
    }

    /** Signs in with WeChat through Umeng social; the listener gets the user's profile. */
    public void loginByWX(UMAuthListener listener) {
        UMShareAPI.get(context).getPlatformInfo((Activity) context, SHARE_MEDIA.WEIXIN, listener);
    }

    public Tencent getTencent() {
        return tencent;
    }

    public SsoHandler getSsoHandler() {
        return ssoHandler;
    }

    /** The share dialog: the platforms added, then the phone's own share. */
    public void show() {
        final List<String> targets = new ArrayList<>();
        if (tencent != null) targets.add(QQ);
        if (sina) targets.add(WEIBO);
        targets.add(PHONE);
        new AlertDialog.Builder(context)
                .setTitle(R.string.base_share)
                .setItems(targets.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String target = targets.get(which);
                        if (target.equals(QQ)) shareToQQ();
                        else if (target.equals(WEIBO)) shareToWeibo();
                        else shareByMobile();
                    }
                })
                .show();
    }

    /** Shares the text and link through any app of the phone that takes text. */
    public void shareByMobile() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, content + " " + url);
        context.startActivity(Intent.createChooser(send, context.getString(R.string.base_share)));
    }

    private void shareToQQ() {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", content);
        params.putString("targetUrl", url);
        params.putString("imageUrl", qqImageUrl == null || qqImageUrl.isEmpty() ? img : qqImageUrl);
        tencent.shareToQQ((Activity) context, params, qqShareListener != null ? qqShareListener : new IUiListener() {
            @Override
            public void onComplete(Object o) {
            }

            @Override
            public void onError(UiError uiError) {
                ToastUtil.showShort("分享失败：" + uiError.errorMessage);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void shareToWeibo() {
        WbShareHandler handler = new WbShareHandler((Activity) context);
        if (!handler.registerApp()) {
            ToastUtil.showShort("分享失败：未安装微博");
            return;
        }
        WebpageObject page = new WebpageObject();
        page.identify = Utility.generateGUID();
        page.title = title;
        page.description = content;
        page.actionUrl = url;
        page.defaultText = content;
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.mediaObject = page;
        handler.shareMessage(message, false);
    }
}
