/*
 * Registration request carrying the mobile number, the password and the SMS code. The one
 * constructor sets all three, and the setters can replace them before the request is sent.
 */
package com.evrera.uaandroid.bean.req;

/**
 * function:手机号注册(短信验证码类型 2)
 */
public class Req_Regist extends Req_BaseBean {
    private String mobileno;
    /**
     * Held exactly as given; nothing here hashes or checks it.
     */
    private String password;
    private String code;

    public Req_Regist(String mobileno, String password, String code) {
        this.mobileno = mobileno;
        this.password = password;
        this.code = code;
    }

    public String getMobileno() {
        return mobileno;
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
