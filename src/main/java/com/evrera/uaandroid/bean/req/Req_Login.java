/*
 * Login request holding the mobile number and the password as plain strings, set together by the
 * constructor; the bean adds no hashing or validation of its own.
 */
package com.evrera.uaandroid.bean.req;

/**
 * function:密码登录
 */
public class Req_Login extends Req_BaseBean {
    private String mobileno;
    private String password;

    public Req_Login(String mobileno, String password) {
        this.mobileno = mobileno;
        this.password = password;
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
}
