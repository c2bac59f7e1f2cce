/*
 * Wraps the Weibo SDK for login and web-page sharing through a single lazily created instance.
 * register must be called first, because it stores the activity and installs the SDK with an
 * AuthInfo that login and shareWeb rely on. login starts SSO authorization; a valid token starts a
 * background request to the Weibo users/show endpoint, and the profile is posted as a
 * ThirdLoginEvent on EventBus. shareWeb builds a web-page message with a thumbnail and hands it to
 * the SDK share handler.
 */
package com.evrera.uaandroid.Sina;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.evrera.uaandroid.MApplication;
import com.evrera.uaandroid.R;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.cydevel.ShareAndPayByThirdParty.ThirdLoginEvent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SinaUtil {

    /**
     * Public and static: holds the instance that getInstance creates.
     */
    public static SinaUtil sinaUtil = null;

    /**
     * Replaced on each login call; public, so other code can reach the handler of the latest
     * login.
     */
    public SsoHandler mSsoHandler;

    private AuthInfo authInfo;

    private Activity _activity_;

    private SinaUtil() {}

    /**
     * Builds the instance on the first call and returns that same instance on later calls.
     */
    public static SinaUtil getInstance() {

        if(sinaUtil==null) {

            sinaUtil = new SinaUtil();
            return sinaUtil;

        }

        return sinaUtil;
    }

    public void register(Activity activity){
        // Uses the app key stored in the application, not one given by the caller.
        register(activity, ((MApplication) MApplication.getAppContext()).WB_APP_ID);
    }

    /**
     * As register(Activity), with the app key that the caller gives (the Flutter host's init_sdk).
     */
    public void register(Activity activity, String appKey){

        MApplication application = (MApplication) MApplication.getAppContext();
        _activity_ = activity;
        // The redirect URL also comes from the application, and the scope string "all" is passed
        // as the third argument.
        authInfo = new AuthInfo(_activity_, appKey, application.REDIRECT_URL,
                "all");

        // The SDK has to be installed before SsoHandler or WbShareHandler is created.
        WbSdk.install(_activity_,authInfo);

    }

    public void login(){
        mSsoHandler = new SsoHandler(_activity_);
        mSsoHandler.authorize(wbAuthListener);
    }

    public WbAuthListener wbAuthListener = new WbAuthListener(){

        @Override
        public void onSuccess(final Oauth2AccessToken oauth2AccessToken) {

            // An invalid session is ignored: no event is posted, and the caller gets no signal.
            if (oauth2AccessToken.isSessionValid()){

                // The profile request runs on its own thread because Android forbids network calls
                // on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try{

                            getUserInfo(oauth2AccessToken.getToken(),oauth2AccessToken.getUid());

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                }).start();

            }

        }

        // Cancellation and failure post nothing, so listeners for ThirdLoginEvent only ever see
        // successes.
        @Override
        public void cancel() {

        }

        @Override
        public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {

        }
    };

    /**
     * Sends a GET with 5-second connect and read timeouts. Only an HTTP 200 is parsed into a
     * ThirdLoginEvent; other codes are printed, exceptions are printed, and the connection is
     * closed in finally either way.
     */
    private void getUserInfo(String access_token, String open_id) {

        HttpURLConnection urlConnection = null;
        try {

            String Url = "https://api.weibo.com/2/users/show.json?access_token=" + access_token + "&uid=" + open_id;
            URL url = new URL(Url);
            urlConnection= (HttpURLConnection)url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setReadTimeout(5000);
            urlConnection.setConnectTimeout(5000);
            urlConnection.setRequestProperty(
                    "User-Agent",
                    "Mozilla/5.0 (Windows NT 6.3; WOW64; rv:27.0) Gecko/20100101 Firefox/27.0");

            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                InputStream is = urlConnection.getInputStream();

                ByteArrayOutputStream os = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = -1;
                try {
                    // Reads the body in 1 KB chunks until read returns -1.
                    while ((len = is.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                } finally {
                    is.close();
                }
                os.close();
                // Decodes with the platform's default charset.
                String result = new String(os.toByteArray());

                JSONObject jsonObject = new JSONObject(result);

                String userSex = jsonObject.optString("gender");
                // Example: "m" gives "1", while "f", a missing gender or any other value gives
                // "2".
                userSex = "m".equals(userSex)?"1" : "2";

                ThirdLoginEvent thirdLoginEvent = new ThirdLoginEvent();

                thirdLoginEvent.accountTypeId = "weiboKey";
                thirdLoginEvent.accessToken = access_token;
                thirdLoginEvent.endDate = "";

                // optString gives "" when a key is missing, so absent profile fields become empty
                // strings.
                thirdLoginEvent.identification = jsonObject.optString("id");

                thirdLoginEvent.openId = open_id;
                thirdLoginEvent.displayName = jsonObject.optString("name");

                thirdLoginEvent.sex = userSex;
                thirdLoginEvent.avator = jsonObject.optString("avatar_large");

                thirdLoginEvent.address = "";

                EventBus.getDefault().post(thirdLoginEvent);

                System.out.println("***************" + result + "******************");
            }else{
                System.out.println("------------------链接失败-----------------");
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * type is not used. A null base64logo uses the app icon as the thumbnail; otherwise the string
     * is Base64-decoded into a bitmap.
     */
    public void shareWeb(String url,String base64logo,String title,String des, @SuppressWarnings("unused") int type){

        WbShareHandler mShareHandler = new WbShareHandler(_activity_);
        mShareHandler.registerApp();

        WebpageObject mediaObject = new WebpageObject();
        // Each share gets a new GUID as its identifier.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = des;
        mediaObject.actionUrl = url;
        mediaObject.defaultText = des;

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        Bitmap bitmap;
        MApplication application = (MApplication) MApplication.getAppContext();
        if(base64logo==null){
            bitmap = BitmapFactory.decodeResource(application.getResources(), R.mipmap.icon);
        }
        else {
            byte[] b = Base64.decode(base64logo, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
        }

        mediaObject.setThumbImage(bitmap);

        weiboMessage.mediaObject = mediaObject;

        mShareHandler.shareMessage(weiboMessage,false);

    }
}
