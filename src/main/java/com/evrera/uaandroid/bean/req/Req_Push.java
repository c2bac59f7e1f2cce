/*
 * Request bean holding one client id string supplied at construction. Null or empty input is
 * stored as given.
 */
package com.evrera.uaandroid.bean.req;

public class Req_Push extends Req_BaseBean {

    private String userClientId;//个推id

    public Req_Push(String userClientId) {
        this.userClientId = userClientId;
    }

    public String getUserClientId() {
        return userClientId;
    }

    public void setUserClientId(String userClientId) {
        this.userClientId = userClientId;
    }
}
