/*
 * Request bean wrapping a single old-password string, stored unchanged by the constructor with no
 * null or length check.
 */
package com.evrera.uaandroid.bean.req;

public class Req_OldPass extends Req_BaseBean {
    private String oldPassword;

    public Req_OldPass(String password) {
        this.oldPassword = password;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }
}
