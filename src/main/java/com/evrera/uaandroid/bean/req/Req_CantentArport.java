/*
 * Search filter for long-term parking spaces: a bean of twelve string fields with no constructor,
 * so every criterion starts null and a caller sets only the ones it filters on. Location, price
 * range, lease term, keyword, the type codes and paging all travel as text, so numeric values must
 * be turned into strings by the caller.
 */
package com.evrera.uaandroid.bean.req;

import java.io.Serializable;

/**
 * function:长租车位查询条件; Serializable, since it travels in an Intent
 */
public class Req_CantentArport extends Req_BaseBean implements Serializable {
    private String regionId;
    /**
     * Latitude and longitude are strings rather than doubles, so the caller converts the
     * coordinates, for example with String.valueOf(lat).
     */
    private String latitude;
    private String longitude;
    /**
     * The two prices form a range, priceBegin the lower bound and priceEnd the upper; nothing here
     * checks that the begin value is not above the end value.
     */
    private String priceBegin;
    private String priceEnd;
    private String orderType;//租期(月)
    private String parkingLotInfoKey;//关键字
    private String parkingType;
    private String parkingLotType;
    private String priorityType;
    /**
     * Paging is text like the rest, so a page counter kept as an int must be converted before each
     * call to setPageNo or setPageSize.
     */
    private String pageNo;
    private String pageSize;

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getPriceBegin() {
        return priceBegin;
    }

    public void setPriceBegin(String priceBegin) {
        this.priceBegin = priceBegin;
    }

    public String getPriceEnd() {
        return priceEnd;
    }

    public void setPriceEnd(String priceEnd) {
        this.priceEnd = priceEnd;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getParkingLotInfoKey() {
        return parkingLotInfoKey;
    }

    public void setParkingLotInfoKey(String parkingLotInfoKey) {
        this.parkingLotInfoKey = parkingLotInfoKey;
    }

    public String getParkingType() {
        return parkingType;
    }

    public void setParkingType(String parkingType) {
        this.parkingType = parkingType;
    }

    public String getParkingLotType() {
        return parkingLotType;
    }

    public void setParkingLotType(String parkingLotType) {
        this.parkingLotType = parkingLotType;
    }

    public String getPriorityType() {
        return priorityType;
    }

    public void setPriorityType(String priorityType) {
        this.priorityType = priorityType;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
