/*
 * Paging request for parking records; with no constructor, pageNo and vehicleId both start null,
 * and unlike the favourites request it carries no page size.
 */
package com.evrera.uaandroid.bean.req;

/**
 * function:停车记录分页; vehicleId may be empty for all cars
 */
public class Req_ParkRecord extends Req_BaseBean {
    private String pageNo;
    private String vehicleId;

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }
}
