package com.evrera.uaandroid.pay;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a payment result's RSA signature.
 */
public class RSAUtil {

    /**
     * True when sign (Base64) is a SHA1withRSA signature of content (UTF-8) by the holder of
     * publicKey (Base64 of its X.509 encoding); false for a wrong signature or an unreadable key.
     */
    public static boolean verify(String content, String sign, String publicKey) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
