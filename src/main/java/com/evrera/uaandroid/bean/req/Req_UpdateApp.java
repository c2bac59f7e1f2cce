/*
 * Update-check request bean carrying a string app type and an int client version.
 */
package com.evrera.uaandroid.bean.req;

/**
 * function:更新接口请求参数
 */

public class Req_UpdateApp extends Req_BaseBean {
    /**
     * appType always starts as "1".
     */
    private String appType ="1";//app类型
    /**
     * The version is an int set only by the constructor or setter, so only whole numbers can be
     * sent.
     */
    private int clientVersion;//app版本

    public Req_UpdateApp(int clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public int getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(int clientVersion) {
        this.clientVersion = clientVersion;
    }
}
