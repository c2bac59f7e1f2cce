/*
 * Holds one parking-order record: the plate, the entry time, lot and location details, a comment
 * flag, a debt marker, and a nested Res_ParkingOrderExit for the exit side. Records sort by the
 * exit time read from that nested object, newest first. Any list sorted with compareTo therefore
 * needs each record to carry a non-null parkingOrderExit.
 */
package com.evrera.uaandroid.bean.res;

import java.io.Serializable;
import java.util.Date;

public class Res_ParkingRecord implements Serializable, Comparable<Res_ParkingRecord>
{
    /**
     * {
     * result: 0,
     * info: "success",
     * parkingOrders: [{
     * plateNumber: "string",
     * intoDateTime: 0,
     * autoTitleChart: "string",
     * hasComment: true,
     * parkinglotName: "string",
     * regionId: "string",
     * address: "string",
     * parkingOrderExit: {
     * exitDateTime: 0,
     * parkingDuration: 0,
     * parkingMoney: 0
     * },
     * isDebt: true,
     * parkingLotId: "string",
     * parkingTitleChart: "string"
     * }]
     * }
     */

    private String plateNumber;
    /**
     * intoDateTime is a primitive long, so an unset entry time reads as 0 rather than null.
     */
    private long intoDateTime;
    private String autoTitleChart;
    /**
     * hasComment is a primitive boolean and reads false until set.
     */
    private boolean hasComment;
    /**
     * Holds the exit data that compareTo reads; it stays null until setParkingOrderExit is called.
     */
    private Res_ParkingOrderExit parkingOrderExit;
    private String parkingLotName;
    private String address;
    private String parkingSpaceCode;

    public String getParkingSpaceCode()
    {
        return parkingSpaceCode;
    }

    public void setParkingSpaceCode(String parkingSpaceCode)
    {
        this.parkingSpaceCode = parkingSpaceCode;
    }

    public String getRegionId()
    {
        return regionId;
    }

    public void setRegionId(String regionId)
    {
        this.regionId = regionId;
    }

    private String regionId;
    private String parkingTitleChart;
    private String parkingLotId;

    public String getParkingTitleChart()
    {
        return parkingTitleChart;
    }

    public void setParkingTitleChart(String parkingTitleChart)
    {
        this.parkingTitleChart = parkingTitleChart;
    }

    public String getParkingLotId()
    {
        return parkingLotId;
    }

    public void setParkingLotId(String parkingLotId)
    {
        this.parkingLotId = parkingLotId;
    }

    public String getAutoTitleChart()
    {
        return autoTitleChart;
    }

    public void setAutoTitleChart(String autoTitleChart)
    {
        this.autoTitleChart = autoTitleChart;
    }

    /**
     * isDebt is a String, not a boolean, so callers must compare its text instead of testing it
     * directly.
     */
    private String  isDebt;

    public String getIsDebt()
    {
        return isDebt;
    }

    public void setIsDebt(String isDebt)
    {
        this.isDebt = isDebt;
    }

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public String getParkingLotName()
    {
        return parkingLotName;
    }

    public void setParkingLotName(String parkingLotName)
    {
        this.parkingLotName = parkingLotName;
    }

    public boolean isHasComment()
    {
        return hasComment;
    }

    public void setHasComment(boolean hasComment)
    {
        this.hasComment = hasComment;
    }

    public long getIntoDateTime()
    {
        return intoDateTime;
    }

    public void setIntoDateTime(long intoDateTime)
    {
        this.intoDateTime = intoDateTime;
    }

    public String getPlateNumber()
    {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber)
    {
        this.plateNumber = plateNumber;
    }

    public Res_ParkingOrderExit getParkingOrderExit()
    {
        return parkingOrderExit;
    }

    public void setParkingOrderExit(Res_ParkingOrderExit parkingOrderExit)
    {
        this.parkingOrderExit = parkingOrderExit;
    }

    // Newest exit first
    @Override
    public int compareTo(Res_ParkingRecord another)
    {
        // Wraps each exit time in a Date and negates the comparison. If this exit is at 2000 and
        // the other at 1000, Date.compareTo gives a positive result and the negation makes it
        // negative, so this record sorts ahead.
        return -new Date(getParkingOrderExit().getExitDateTime()).compareTo(new Date(another.getParkingOrderExit().getExitDateTime()));
    }
}
