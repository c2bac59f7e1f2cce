/*
 * Third-party login request. The four-argument constructor fills the account type key, the
 * third-party account id, its access token and the display name. The empty constructor and the
 * setters fill the token's end date, sex, avatar and address when they are known. Any field that
 * is not set stays null.
 */
package com.evrera.uaandroid.bean.req;

/**
 * function:第三方登录; accountTypeId 为 qqKey, weixinKey 或 weiboKey
 */
public class Req_ThirdLogin extends Req_BaseBean {
    /**
     * Not checked here; any string is accepted as the type key.
     */
    private String accountTypeId;
    private String accessToken;
    private String endDate;
    private String identification;//第三方账号id
    private String displayName;
    private String sex;
    private String avator;
    private String address;

    /**
     * Leaves every field null, for callers that fill the request only through setters.
     */
    public Req_ThirdLogin() {
    }

    /**
     * The argument order (type, id, token, name) differs from the field order, so callers must
     * pass identification before accessToken or the two are swapped silently.
     */
    public Req_ThirdLogin(String accountTypeId, String identification, String accessToken, String displayName) {
        this.accountTypeId = accountTypeId;
        this.identification = identification;
        this.accessToken = accessToken;
        this.displayName = displayName;
    }

    public String getAccountTypeId() {
        return accountTypeId;
    }

    public void setAccountTypeId(String accountTypeId) {
        this.accountTypeId = accountTypeId;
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
