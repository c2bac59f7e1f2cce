/*
 * Request that names one parking lot by its id; the two-argument constructor also sets a page
 * number, while the one-argument form leaves pageNo at its int default of 0.
 */
package com.evrera.uaandroid.bean.req;

/**
 * function:按id查询停车场, or one page of its comments
 */
public class Req_ParkingLot extends Req_BaseBean {
    private String parkingLotId;
    private int pageNo;

    public Req_ParkingLot(String parkingLotId) {
        this.parkingLotId = parkingLotId;
    }

    public Req_ParkingLot(String parkingLotId, int pageNo) {
        this.parkingLotId = parkingLotId;
        this.pageNo = pageNo;
    }

    public String getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(String parkingLotId) {
        this.parkingLotId = parkingLotId;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
