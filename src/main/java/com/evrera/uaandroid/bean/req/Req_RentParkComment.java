/*
 * Paged request for the comments on one long-term rental parking lot: the constructor takes the
 * lot id and the page number, and pageSize starts at 10 unless setPageSize changes it.
 */
package com.evrera.uaandroid.bean.req;

/**
 * function:长租车位评论分页; pageSize is 10
 */
public class Req_RentParkComment extends Req_BaseBean {
    private String parkingLotId;
    /**
     * Passed through as given; nothing here checks that it is positive.
     */
    private int pageNo;
    private int pageSize = 10;

    public Req_RentParkComment(String parkingLotId, int pageNo) {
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

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
