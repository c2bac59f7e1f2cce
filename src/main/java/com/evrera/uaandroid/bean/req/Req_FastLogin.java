/*
 * Login request bean pairing a mobile number with a code. The constructor sets both, and neither
 * is checked for null or format.
 */
package com.evrera.uaandroid.bean.req;

/**
 * function: 快捷登陆
 */

public class Req_FastLogin extends Req_BaseBean {
    private String mobileno;
    private String code;
    public Req_FastLogin(String mobileno, String code) {
        this.mobileno = mobileno;
        this.code = code;
    }

    public String getMobileno() {
        return mobileno;
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
