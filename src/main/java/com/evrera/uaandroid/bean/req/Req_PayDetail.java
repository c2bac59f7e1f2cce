package com.evrera.uaandroid.bean.req;

/**
 * Unlike most request beans here, this one does not extend Req_BaseBean.
 */
public class Req_PayDetail {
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
