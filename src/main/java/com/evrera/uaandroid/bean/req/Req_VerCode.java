/*
 * Request bean pairing a mobile number with an int message type.
 */
package com.evrera.uaandroid.bean.req;

/**
 * function: 请求验证码参数
 */

public class Req_VerCode extends Req_BaseBean {

    /**
     * Declaring the constructor before the fields has no effect, since Java member order does not
     * change initialization for fields without initializers.
     */
    public Req_VerCode(String mobileno, int msgType) {
        this.mobileno = mobileno;
        this.msgType = msgType;
    }

    private String mobileno;
    private int msgType;

    public String getMobileno() {
        return mobileno;
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

}
