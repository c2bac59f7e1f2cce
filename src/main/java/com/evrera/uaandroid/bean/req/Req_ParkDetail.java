/*
 * Request bean naming a parking lot within a region by two string ids.
 */
package com.evrera.uaandroid.bean.req;

public class Req_ParkDetail extends Req_BaseBean {
    private String regionId;
    private String parkingLotId;

    /**
     * The order is region first, then lot. Both are String, so a swapped pair compiles and is
     * stored unchanged.
     */
    public Req_ParkDetail(String regionId, String parkingLotId) {
        this.regionId = regionId;
        this.parkingLotId = parkingLotId;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(String parkingLotId) {
        this.parkingLotId = parkingLotId;
    }
}
