/*
 * Request bean carrying one recharge id string, set by the constructor and replaceable through its
 * setter, with no validation.
 */
package com.evrera.uaandroid.bean.req;

public class Req_PayDetail extends Req_BaseBean {
    private String payRechargeId;

    public Req_PayDetail(String payRechargeId) {
        this.payRechargeId = payRechargeId;
    }

    public String getPayRechargeId() {
        return payRechargeId;
    }

    public void setPayRechargeId(String payRechargeId) {
        this.payRechargeId = payRechargeId;
    }
}
