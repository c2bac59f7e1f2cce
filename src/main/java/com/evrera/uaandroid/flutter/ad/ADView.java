/*
 * Shows one native ad inside a Flutter platform view, choosing between two ad SDKs from the
 * creation arguments. The constructor reads width and height in dp plus id, type and page. When
 * type is "ly" it stores the appkey, sets the user id and loads a CJNativeExpress ad sized in
 * pixels; otherwise it loads a NativeAd sized in dp. Both listeners swap this frame's children for
 * the ad view on success and for a placeholder on failure. On close they clear the frame and send
 * id and page through NativeViewPlugin.getADEvent(). dispose and destroy release whichever ad
 * object exists.
 */
package com.evrera.uaandroid.flutter.ad;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import cj.mobile.CJMobileAd;
import cj.mobile.CJNativeExpress;
import cj.mobile.listener.CJNativeExpressListener;

import com.beizi.fusion.NativeAd;
import com.beizi.fusion.NativeAdListener;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.plugin.NativeViewPlugin;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import io.flutter.plugin.platform.PlatformView;

import java.util.HashMap;
import java.util.Map;

public class ADView extends FrameLayout implements PlatformView {


    /**
     * Set only by loadBeiZiAD, so it stays null when the "ly" path was taken, and is nulled again
     * by dispose or destroy.
     */
    private NativeAd mBeiZiAD;
    /**
     * Set only by loadLingYeAD; at most one of the two ad fields is non-null for a given view.
     */
    private CJNativeExpress mLingYeAD;

    @SuppressWarnings("unchecked")
    ADView(Context context, Object args) {
        super(context);
        Log.i("ADView", "init !!! ");

        // The creation args must decode to a HashMap (the factory uses StandardMessageCodec); any
        // other type fails this cast.
        HashMap<String, Object> mObj = (HashMap<String, Object>) args;
        // String.valueOf lets both an Integer and a Double from Dart parse, e.g. 320 becomes "320"
        // and then 320.0; a missing key yields "null" and parseDouble throws.
        double widthDP = Double.parseDouble(String.valueOf(mObj.get("width")));
        double heightDP = Double.parseDouble(String.valueOf(mObj.get("height")));
        String mId = (String) mObj.get("id");
        String mType = (String) mObj.get("type");
        String mPage = (String) mObj.get("page");



        // Only the exact string "ly" selects the CJNativeExpress path; any other type, including
        // null, goes to NativeAd.
        if ("ly".equals(mType)) {
            String mAppKey = (String) mObj.get("appkey");
            if (!TextUtils.isEmpty(mAppKey)) {
                String aKey = PreferenceManager.getDefaultSharedPreferences(context).getString("ad_appkey", "YOUR_AD_APPKEY");
                // The preference is rewritten only when the incoming appkey differs from the
                // stored one (or from the default string when nothing is stored yet); a null or
                // empty appkey leaves it untouched.
                if (!mAppKey.equals(aKey)) {
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("ad_appkey", mAppKey).apply();
                }
            }

            String mUserId = (String) mObj.get("userId");
            CJMobileAd.setAppUserId(mUserId);

            String mAdOrderId = (String) mObj.get("adOrderId");
            // CJNativeExpress takes pixel sizes, so the dp values are converted first, e.g. 100dp
            // at density 2.625 becomes 263px.
            loadLingYeAD(context, mId, dp2px((float) widthDP), dp2px((float) heightDP), mPage, mAdOrderId);
        } else {
            // NativeAd receives the dp sizes unconverted.
            loadBeiZiAD(context, mId, widthDP, heightDP, mPage);
        }

    }

    @Override
    public void onFlutterViewAttached(View flutterView) {
        Log.i("ADView", "onFlutterViewAttached()");
    }

    @Override
    public void onFlutterViewDetached() {
        Log.i("ADView", "onFlutterViewDetached()");
    }

    @Override
    public void dispose() {
        Log.i("ADView", "dispose()");
        // Each ad is destroyed and its field nulled, so a later dispose or destroy call does
        // nothing more.
        if (mBeiZiAD != null) {
            mBeiZiAD.destroy();
            mBeiZiAD = null;
        }
        if (mLingYeAD != null) {
            mLingYeAD.destroy();
            mLingYeAD = null;
        }
    }

    @Override
    public View getView() {
        return this;
    }

    public void resume(){
        // Only the NativeAd is forwarded a resume; the CJNativeExpress ad gets no resume call
        // here.
        if (mBeiZiAD != null) {
            mBeiZiAD.resume();
        }
    }
    public void destroy(){
        // Does the same release as dispose, so the two can be called in either order.
        if (mBeiZiAD != null) {
            mBeiZiAD.destroy();
            mBeiZiAD = null;
        }
        if (mLingYeAD != null) {
            mLingYeAD.destroy();
            mLingYeAD = null;
        }
    }

    /**
     * width 广告宽度 dp
     * height 广告高度 dp
     */
    private void loadBeiZiAD(final Context context, final String id, double width, double height, final String page) {
        // Creates the NativeAd with a listener that fills this frame, then starts the load with
        // the dp sizes cast to float.
        Log.i("BeiZiAD", "Native ad id: " + id);
        Log.i("BeiZiAD", "Native ad size: " + width + "dp," + height + "dp");
        // 激活原生模板广告
        mBeiZiAD = new NativeAd(context, id, new NativeAdListener() {
            @Override
            public void onAdLoaded(View view) {
                Log.i("BeiZiAD", "Native ad onAdLoaded");
                try {
                    // Clearing first keeps at most one child, so a repeated load callback never
                    // stacks ad views.
                    if (getChildCount() > 0) {
                        removeAllViews();
                    }
                    addView(view);
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdFailed(int errorCode) {
                Log.i("BeiZiAD", "Native ad onAdFailed: " + errorCode);
                try {
                    if (getChildCount() > 0) {
                        removeAllViews();
                    }
                    // A blank view with a default background fills the slot on failure: "home"
                    // pages get bg_ad_default_1, every other page (null included) gets
                    // bg_ad_default_2.
                    View __view = new View(context);
                    if ("home".equals(page)) {
                        __view.setBackgroundResource(R.drawable.bg_ad_default_1);
                    } else {
                        __view.setBackgroundResource(R.drawable.bg_ad_default_2);
                    }
                    addView(__view);
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdShown() {
                Log.i("BeiZiAD", "Native ad onAdShown");
            }


            @Override
            public void onAdClick() {
                Log.i("BeiZiAD", "Native ad onAdClick");
            }


            @Override
            public void onAdClosed(View view) {
                Log.i("BeiZiAD", "Native ad onAdClosed");
                try {
                    if (getChildCount() > 0) {
                        removeAllViews();
                    }
                    // The close event carries the ad id and page so the Flutter side can tell
                    // which slot closed.
                    Map<String, Object> mObj = new HashMap<>();
                    mObj.put("id", id);
                    mObj.put("page", page);
                    NativeViewPlugin.getADEvent().success(mObj);
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdClosed() {
                // The no-argument close callback does exactly what the View variant does.
                Log.i("BeiZiAD", "Native ad onAdClosed");
                try {
                    if (getChildCount() > 0) {
                        removeAllViews();
                    }
                    Map<String, Object> mObj = new HashMap<>();
                    mObj.put("id", id);
                    mObj.put("page", page);
                    NativeViewPlugin.getADEvent().success(mObj);
                } catch (Exception e) {
                }
            }

        }, 3000L, 1);

        mBeiZiAD.loadAd((float) width, (float) height);
    }

    /**
     * Loads a CJNativeExpress ad whose listener mirrors the NativeAd one, plus show and click
     * events reported with adOrderId.
     */
    private void loadLingYeAD(final Context context, final String id, int width, int height, final String page, final String adOrderId) {
        Log.i("LingYeAD", "Native ad id: " + id);
        Log.i("LingYeAD", "Native ad size: " + width + "px," + height + "px");

        mLingYeAD = new CJNativeExpress();
        // The cast holds when the view comes from ADViewFactory, which always passes its Activity
        // as the context.
        mLingYeAD.loadAd((Activity) context, width, height, id, new CJNativeExpressListener() {
            @Override
            public void loadSuccess(View view) {
                Log.i("LingYeAD", "Native ad loadSuccess");
                try {
                    if (getChildCount() > 0) {
                        removeAllViews();
                    }
                    addView(view);
                } catch (Exception e) {
                }
            }

            @Override
            public void onClose(View view) {
                Log.i("LingYeAD", "Native ad onClose");
                try {
                    if (getChildCount() > 0) {
                        removeAllViews();
                    }
                    Map<String, Object> mObj = new HashMap<>();
                    mObj.put("id", id);
                    mObj.put("page", page);
                    NativeViewPlugin.getADEvent().success(mObj);
                } catch (Exception e) {
                }
            }

            @Override
            public void onClick(View view) {
                Log.i("LingYeAD", "Native ad onClick");
                try {
                    Map<String, Object> mObj = new HashMap<>();
                    // Click and show events use adOrderId as id plus a type field, unlike the
                    // close event, which sends the ad id and page.
                    mObj.put("id", adOrderId);
                    mObj.put("type", "click");
                    NativeViewPlugin.getADEvent().success(mObj);
                } catch (Exception e) {
                }
                // Outside the try, so click tracking still runs when sending the event throws.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            @Override
            public void onError(String code, String message) {
                Log.i("LingYeADLingYeAD", "Native ad onError: " + code + " " + message);
                try {
                    if (getChildCount() > 0) {
                        removeAllViews();
                    }
                    View __view = new View(context);
                    if ("home".equals(page)) {
                        __view.setBackgroundResource(R.drawable.bg_ad_default_1);
                    } else {
                        __view.setBackgroundResource(R.drawable.bg_ad_default_2);
                    }
                    addView(__view);
                } catch (Exception e) {
                }
            }

            @Override
            public void onShow(View view) {
                Log.i("LingYeAD", "Native ad onShow");
                try {
                    Map<String, Object> mObj = new HashMap<>();
                    mObj.put("id", adOrderId);
                    mObj.put("type", "show");
                    NativeViewPlugin.getADEvent().success(mObj);
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * Multiplies by screen density and adds 0.5 so the int cast rounds to nearest for positive
     * values, e.g. 50dp at density 3.0 gives 150.5, which truncates to 150.
     */
    private int dp2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
