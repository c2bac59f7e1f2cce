/*
 * Holds one rental listing for a parking space together with details of the lot it belongs to, as
 * a plain bean read and written only through getter and setter pairs. Identifiers, money amounts,
 * contact details and descriptive text are strings, status and type codes are ints, and the three
 * timestamps are Date objects. No method checks or converts a value, so each field keeps whatever
 * was last set, and unset fields stay at the Java defaults except linkTell. It does not implement
 * Serializable, so writing an instance with ObjectOutputStream throws NotSerializableException.
 */
package com.evrera.uaandroid.bean.res;

import java.util.Date;

public class Res_CarRentalAll
{
    /**
     *        id: "string",
     *        parkingSpaceId: "string",
     *        leaseTitle: "string",
     *        leaseStatus: 0,
     *        leaseNumber: 0,
     *        createTime: date,
     *        updateTime: date,
     *        status: 0,
     *        parkingType: 0,
     *        hireTime: date,
     *        rentAmount: "string",
     *        rentUnit: "string",
     *        linkMan: "string",
     *        linkTell: "string",
     *        parkingTitleChart: "string",
     *        parkingLotDiscountConfigId: "string",
     *        parkingLotId: "string",
     *        parkinglotName: "string",
     *        regoinName: "string",
     *        shortName: "string",
     *        address: "string",
     *        description: "string",
     *        parkinglotDescription: "string",
     *        maxRateNum: "string",
     *        extendInfo: "string",
     *        attachmentsson: "string",
     *        score: "string",
     *        price: 0
     */
    private String id;
    /**
     * parkingSpaceId names the leased space while parkingLotId names the lot; both are opaque
     * strings that nothing here parses.
     */
    private String parkingSpaceId;
    private String leaseTitle;
    /**
     * leaseStatus, leaseNumber, status, parkingType, price and isDelete are ints, so an absent
     * value reads as 0 and cannot be told apart from a real 0.
     */
    private int leaseStatus;
    private int leaseNumber;
    /**
     * The three timestamps are Date references that stay null until set, so callers must
     * null-check before formatting or comparing them.
     */
    private Date createTime;
    private Date updateTime;
    private int status;
    private int parkingType;
    private Date hireTime;
    /**
     * rentAmount is text rather than a number, so arithmetic or sorting by amount needs parsing
     * first; rentUnit is kept as its own string, and price is a separate int field.
     */
    private String rentAmount;
    private String rentUnit;
    private String linkMan;
    /**
     * linkTell starts as an empty string, so getLinkTell returns "" rather than null until set.
     */
    private String linkTell="";
    private String parkingTitleChart;
    private String parkingLotDiscountConfigId;
    private String parkingLotId;
    private String parkinglotName;
    private String regoinName;
    private String shortName;
    private String address;
    private String description;
    private String parkinglotDescription;
    /**
     * maxRateNum and score are stored as strings; any numeric use needs parsing by the caller.
     */
    private String maxRateNum;
    private String extendInfo;
    private String attachmentsson;
    private String score;
    private int price;
    /**
     * isDelete and rentType are not in the sample listed above, but they are filled by their
     * setters like any other field.
     */
    private int isDelete;
    private String rentType;

    public String getAttachmentsson()
    {
        return attachmentsson;
    }

    public void setAttachmentsson(String attachmentsson)
    {
        this.attachmentsson = attachmentsson;
    }

    public String getLinkTell()
    {
        return linkTell;
    }

    public void setLinkTell(String linkTell)
    {
        // Overwrites the empty-string default; passing null makes getLinkTell return null
        // afterward.
        this.linkTell = linkTell;
    }

    public String getRentType()
    {
        return rentType;
    }

    public void setRentType(String rentType)
    {
        this.rentType = rentType;
    }

    public String getLinkMan()
    {
        return linkMan;
    }

    public void setLinkMan(String linkMan)
    {
        this.linkMan = linkMan;
    }

    public String getParkinglotDescription()
    {
        return parkinglotDescription;
    }

    public void setParkinglotDescription(String parkinglotDescription)
    {
        this.parkinglotDescription = parkinglotDescription;
    }

    public String getRentUnit()
    {
        return rentUnit;
    }

    public void setRentUnit(String rentUnit)
    {
        this.rentUnit = rentUnit;
    }

    public String getRentAmount()
    {
        return rentAmount;
    }

    public void setRentAmount(String rentAmount)
    {
        this.rentAmount = rentAmount;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public int getLeaseStatus()
    {
        return leaseStatus;
    }

    public void setLeaseStatus(int leaseStatus)
    {
        this.leaseStatus = leaseStatus;
    }

    public int getLeaseNumber()
    {
        return leaseNumber;
    }

    public void setLeaseNumber(int leaseNumber)
    {
        this.leaseNumber = leaseNumber;
    }

    /**
     * Returns the stored Date itself, not a copy, so a caller that changes it also changes this
     * bean.
     */
    public Date getCreateTime()
    {
        return createTime;
    }

    /**
     * Keeps the given Date reference, so later changes made through that Date object also show up
     * here.
     */
    public void setCreateTime(Date createTime)
    {
        this.createTime = createTime;
    }

    public Date getUpdateTime()
    {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime)
    {
        this.updateTime = updateTime;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public String getScore()
    {
        return score;
    }

    public void setScore(String score)
    {
        this.score = score;
    }

    public String getLeaseTitle()
    {
        return leaseTitle;
    }

    public void setLeaseTitle(String leaseTitle)
    {
        this.leaseTitle = leaseTitle;
    }

    public String getParkingTitleChart()
    {
        return parkingTitleChart;
    }

    public void setParkingTitleChart(String parkingTitleChart)
    {
        this.parkingTitleChart = parkingTitleChart;
    }

    public String getExtendInfo()
    {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo)
    {
        this.extendInfo = extendInfo;
    }

    public String getMaxRateNum()
    {
        return maxRateNum;
    }

    public void setMaxRateNum(String maxRateNum)
    {
        this.maxRateNum = maxRateNum;
    }

    public String getParkingLotId()
    {
        return parkingLotId;
    }

    public void setParkingLotId(String parkingLotId)
    {
        this.parkingLotId = parkingLotId;
    }

    public int getIsDelete()
    {
        return isDelete;
    }

    public void setIsDelete(int isDelete)
    {
        this.isDelete = isDelete;
    }

    public String getParkingSpaceId()
    {
        return parkingSpaceId;
    }

    public void setParkingSpaceId(String parkingSpaceId)
    {
        this.parkingSpaceId = parkingSpaceId;
    }

    public int getPrice()
    {
        return price;
    }

    public void setPrice(int price)
    {
        this.price = price;
    }

    public String getParkinglotName()
    {
        return parkinglotName;
    }

    public void setParkinglotName(String parkinglotName)
    {
        this.parkinglotName = parkinglotName;
    }

    public String getRegoinName()
    {
        return regoinName;
    }

    public void setRegoinName(String regoinName)
    {
        this.regoinName = regoinName;
    }

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * Returns 0 both when the value was set to 0 and when it was never set.
     */
    public int getParkingType()
    {
        return parkingType;
    }

    public void setParkingType(int parkingType)
    {
        this.parkingType = parkingType;
    }

    /**
     * Returns null when no hire time has been set.
     */
    public Date getHireTime()
    {
        return hireTime;
    }

    public void setHireTime(Date hireTime)
    {
        this.hireTime = hireTime;
    }

    public String getShortName()
    {
        return shortName;
    }

    public void setShortName(String shortName)
    {
        this.shortName = shortName;
    }

    public String getParkingLotDiscountConfigId()
    {
        return parkingLotDiscountConfigId;
    }

    public void setParkingLotDiscountConfigId(String parkingLotDiscountConfigId)
    {
        this.parkingLotDiscountConfigId = parkingLotDiscountConfigId;
    }
}
