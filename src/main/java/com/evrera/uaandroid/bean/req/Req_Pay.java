/*
 * Payment request built from plain fields: money with either the car's objectId (first
 * constructor) or a plate number and plate type (second constructor), plus region, lease id, rent
 * months and recharge type set through setters when a space is bought. Any field left unset stays
 * null, or 0 for rechargeType.
 */
package com.evrera.uaandroid.bean.req;

/**
 * function:支付宝/微信支付请求; objectId is the car (autoId) that is paid for
 */
public class Req_Pay extends Req_BaseBean {
    /**
     * A String, so the amount goes out exactly as the caller formatted it; nothing here parses or
     * checks it.
     */
    private String money;
    private String objectId;
    private String plateNumber;
    private String autoType;
    private String regionId;
    private String parkingLeaseInfoId;//车位id
    private String rentMonth;//租期(月)
    /**
     * Left unset, this stays at the int default 0, which marks the request as a plain top-up;
     * setRechargeType(1) is needed for a space purchase.
     */
    private int rechargeType;//0 充值 1 购买车位

    /**
     * Leaves plateNumber, autoType and all lease fields null.
     */
    public Req_Pay(String money, String objectId) {
        this.money = money;
        this.objectId = objectId;
    }

    /**
     * Leaves objectId null, so the car is named only by its plate here.
     */
    public Req_Pay(String money, String plateNumber, String autoType) {
        this.money = money;
        this.plateNumber = plateNumber;
        this.autoType = autoType;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getAutoType() {
        return autoType;
    }

    public void setAutoType(String autoType) {
        this.autoType = autoType;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getParkingLeaseInfoId() {
        return parkingLeaseInfoId;
    }

    public void setParkingLeaseInfoId(String parkingLeaseInfoId) {
        this.parkingLeaseInfoId = parkingLeaseInfoId;
    }

    public String getRentMonth() {
        return rentMonth;
    }

    public void setRentMonth(String rentMonth) {
        this.rentMonth = rentMonth;
    }

    public int getRechargeType() {
        return rechargeType;
    }

    public void setRechargeType(int rechargeType) {
        this.rechargeType = rechargeType;
    }
}
