package com.cydevel.FingerprintVerification;

import com.evrera.uaandroid.util.RSAEncryptor;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova plugin. execute returns true only for coolMethod,
 * witForcanUseFingerprintVerification and RSAencrypt, and false for every other action.
 */
public class FingerprintVerification extends CordovaPlugin {
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("coolMethod")) {
            args.getString(0);
            return true;
        }
        if (action.equals("canUseFingerprintVerification")) {
            return false;
        }
        if (action.equals("witForcanUseFingerprintVerification")) {
            return true;
        }
        if (action.equals("RSAencrypt")) {
             // Expects args[0] to be an object with "PublicKey" and "content". Any failure while
             // loading the key or encrypting is reported to the caller.
             JSONObject obj= args.getJSONObject(0);
             RSAEncryptor mRSAEncryptor=new RSAEncryptor();
           try{
              mRSAEncryptor.loadPublicKey(obj.getString("PublicKey"));
               String str1=mRSAEncryptor.encryptWithBase64(obj.getString("content"));
               String cipherText=str1.replaceFirst("\r\n", "");
                callbackContext.success(cipherText);
            }
            catch(Exception e){e.printStackTrace(); callbackContext.error(String.valueOf(e.getMessage()));}
            return true;
        }
        return false;
    }

}
