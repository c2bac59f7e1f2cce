/*
 * Immutable holder of the three credential strings, set once in the constructor and only read
 * through getters, with no checks for null or empty values.
 */
package com.evrera.uaandroid.baidu_nav.data;

/**
 * The speech service's credentials: app id, API key and secret key.
 */
public class AuthEntity {

    private final String appId;
    private final String appKey;
    private final String secretKey;

    public AuthEntity(String appId, String appKey, String secretKey) {
        this.appId = appId;
        this.appKey = appKey;
        this.secretKey = secretKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSecretKey() {
        return secretKey;
    }
}
