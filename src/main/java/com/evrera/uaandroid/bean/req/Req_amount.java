/*
 * Request that names one long-term rental space by parkingLeaseInfoId, the same field name that
 * Req_Pay and Res_CarRental carry.
 */
package com.evrera.uaandroid.bean.req;

/**
 * function:确认长租车位金额
 */
public class Req_amount extends Req_BaseBean {
    private String parkingLeaseInfoId;

    public Req_amount(String parkingLeaseInfoId) {
        this.parkingLeaseInfoId = parkingLeaseInfoId;
    }

    public String getParkingLeaseInfoId() {
        return parkingLeaseInfoId;
    }

    public void setParkingLeaseInfoId(String parkingLeaseInfoId) {
        this.parkingLeaseInfoId = parkingLeaseInfoId;
    }
}
