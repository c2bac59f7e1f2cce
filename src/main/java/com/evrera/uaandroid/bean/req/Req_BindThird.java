/*
 * Request body for binding a third-party account, holding eight string fields that start null. The
 * four-argument constructor fills the account key, id, token and display name, while endDate, sex,
 * avator and address are only ever set through their setters.
 */
package com.evrera.uaandroid.bean.req;

/**
 * function:绑定/解绑第三方账号; appKey 为 qqKey, weixinKey 或 weiboKey
 */
public class Req_BindThird extends Req_BaseBean {
    private String appKey;
    private String accessToken;
    private String endDate;
    private String identification;//第三方账号id
    private String displayName;
    private String sex;
    private String avator;
    private String address;

    /**
     * Leaves every field null, for callers that fill the request field by field.
     */
    public Req_BindThird() {
    }

    /**
     * The parameter order is appKey, identification, accessToken, displayName, which differs from
     * the field order; because all four are Strings, swapping identification and accessToken still
     * compiles.
     */
    public Req_BindThird(String appKey, String identification, String accessToken, String displayName) {
        this.appKey = appKey;
        this.identification = identification;
        this.accessToken = accessToken;
        this.displayName = displayName;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
