/*
 * Holds a parking lot's description, capacity and occupancy, free-time and price terms, images,
 * rating, coordinates and long-rent counts, plus its comments. Several values that look numeric
 * are kept as Strings, so they need parsing before any arithmetic. Nothing here derives one value
 * from another; each getter returns the raw field.
 */
package com.evrera.uaandroid.bean.res;

import java.util.List;

/**
 * A parking lot. Also a row of the local lot table (DbManage), so witComments is not stored.
 */
public class Res_ParkingLot
{
    private String id;
    private String name;
    private String parkAddress;
    private String parkType;
    /**
     * Kept as a String; the class gives it no fixed set of values.
     */
    private String busy;
    /**
     * The total and the occupied count are stored separately and nothing derives a free count. A
     * caller computes it, e.g. 50 spaces with 38 occupied leaves 12.
     */
    private int parkingSpaceNumber;
    private int occupyCount;
    /**
     * Only the number; its unit is in freeTimeUnit, so the two must be read together. The same
     * holds for price and unit below.
     */
    private int freeTime;
    private String freeTimeUnit;
    /**
     * A String, so a caller must parse it before doing sums with it.
     */
    private String price;
    private String unit;
    private String calculationRuleData;
    private String parkingTitleChart;
    /**
     * A plain String here, unlike the List of photo objects with the same name in Res_ParkComment.
     */
    private String attachmentsson;
    /**
     * An int that defaults to 0 when absent, so an unrated lot and one scored 0 look the same.
     */
    private int score;
    /**
     * Both coordinates default to 0.0 if never set, which is a real point on the map rather than a
     * marker for "unknown".
     */
    private double latitude;
    private double longitude;
    /**
     * Two ints that default to 0. Nothing checks that the available count stays within the total.
     */
    private int canLongRentNum;
    private int totalLongRentNum;
    /**
     * May be null when the data carries no comments; callers must check before use.
     */
    private List<Res_Comment> witComments;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getParkAddress()
    {
        return parkAddress;
    }

    public void setParkAddress(String parkAddress)
    {
        this.parkAddress = parkAddress;
    }

    public String getParkType()
    {
        return parkType;
    }

    public void setParkType(String parkType)
    {
        this.parkType = parkType;
    }

    public String getBusy()
    {
        return busy;
    }

    public void setBusy(String busy)
    {
        this.busy = busy;
    }

    public int getParkingSpaceNumber()
    {
        return parkingSpaceNumber;
    }

    public void setParkingSpaceNumber(int parkingSpaceNumber)
    {
        this.parkingSpaceNumber = parkingSpaceNumber;
    }

    public int getOccupyCount()
    {
        return occupyCount;
    }

    public void setOccupyCount(int occupyCount)
    {
        this.occupyCount = occupyCount;
    }

    public int getFreeTime()
    {
        return freeTime;
    }

    public void setFreeTime(int freeTime)
    {
        this.freeTime = freeTime;
    }

    public String getFreeTimeUnit()
    {
        return freeTimeUnit;
    }

    public void setFreeTimeUnit(String freeTimeUnit)
    {
        this.freeTimeUnit = freeTimeUnit;
    }

    public String getPrice()
    {
        return price;
    }

    public void setPrice(String price)
    {
        this.price = price;
    }

    public String getUnit()
    {
        return unit;
    }

    public void setUnit(String unit)
    {
        this.unit = unit;
    }

    public String getCalculationRuleData()
    {
        return calculationRuleData;
    }

    public void setCalculationRuleData(String calculationRuleData)
    {
        this.calculationRuleData = calculationRuleData;
    }

    public String getParkingTitleChart()
    {
        return parkingTitleChart;
    }

    public void setParkingTitleChart(String parkingTitleChart)
    {
        this.parkingTitleChart = parkingTitleChart;
    }

    public String getAttachmentsson()
    {
        return attachmentsson;
    }

    public void setAttachmentsson(String attachmentsson)
    {
        this.attachmentsson = attachmentsson;
    }

    public int getScore()
    {
        return score;
    }

    public void setScore(int score)
    {
        this.score = score;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }

    public int getCanLongRentNum()
    {
        return canLongRentNum;
    }

    public void setCanLongRentNum(int canLongRentNum)
    {
        this.canLongRentNum = canLongRentNum;
    }

    public int getTotalLongRentNum()
    {
        return totalLongRentNum;
    }

    public void setTotalLongRentNum(int totalLongRentNum)
    {
        this.totalLongRentNum = totalLongRentNum;
    }

    public List<Res_Comment> getWitComments()
    {
        return witComments;
    }

    public void setWitComments(List<Res_Comment> witComments)
    {
        this.witComments = witComments;
    }
}
