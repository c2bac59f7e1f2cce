/*
 * Request body with a mobile number and an SMS verification code, both set by the constructor; the
 * bean holds them as strings and checks neither.
 */
package com.evrera.uaandroid.bean.req;

/**
 * function:绑定手机号(手机号和短信验证码)
 */
public class Req_ForgetPwd extends Req_BaseBean {
    private String mobileno;
    private String code;

    public Req_ForgetPwd(String mobileno, String code) {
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
