/*
 * Bean for a long-term rental space the user holds: the lease id, lot names, region and address,
 * the rent type and amount, a contact person and phone, the lease start and end as Date,
 * parkingTitleChart, a score and a list of comment pictures. It is only data; nothing here checks
 * that the end date comes after the start date.
 */
package com.evrera.uaandroid.bean.res;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A long-term rental space the user holds. Serializable, since it travels in an Intent.
 */
public class Res_CarRental implements Serializable
{
    /**
     * Same id name that Req_amount and Req_Pay use, so a held space can be named in those
     * requests.
     */
    private String parkingLeaseInfoId;
    private String parkinglotName;
    private String shortName;
    /**
     * Keep the spelling: fastjson binds the incoming key through setRegoinName, so a renamed
     * setter would leave this field null.
     */
    private String regoinName;
    private String address;
    private String rentType;
    private String rentAmount;
    private String linkMan;
    private String linkTel;
    /**
     * Date is Serializable, so the lease dates travel in the Intent with the rest of the bean; the
     * getters return the same mutable Date, so changing it changes this bean too.
     */
    private Date leaseStartDate;
    private Date leaseEndDate;
    private String parkingTitleChart;
    /**
     * Kept as a String, so it must be parsed before any numeric use.
     */
    private String score;
    /**
     * Reuses the picture type nested in Res_ParkComment; when the list is non-null, serializing
     * this bean needs both the list and that type to be Serializable.
     */
    private List<Res_ParkComment.Res_CommentPic> attachmentsson;

    public String getParkingLeaseInfoId()
    {
        return parkingLeaseInfoId;
    }

    public void setParkingLeaseInfoId(String parkingLeaseInfoId)
    {
        this.parkingLeaseInfoId = parkingLeaseInfoId;
    }

    public String getParkinglotName()
    {
        return parkinglotName;
    }

    public void setParkinglotName(String parkinglotName)
    {
        this.parkinglotName = parkinglotName;
    }

    public String getShortName()
    {
        return shortName;
    }

    public void setShortName(String shortName)
    {
        this.shortName = shortName;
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

    public String getRentType()
    {
        return rentType;
    }

    public void setRentType(String rentType)
    {
        this.rentType = rentType;
    }

    public String getRentAmount()
    {
        return rentAmount;
    }

    public void setRentAmount(String rentAmount)
    {
        this.rentAmount = rentAmount;
    }

    public String getLinkMan()
    {
        return linkMan;
    }

    public void setLinkMan(String linkMan)
    {
        this.linkMan = linkMan;
    }

    public String getLinkTel()
    {
        return linkTel;
    }

    public void setLinkTel(String linkTel)
    {
        this.linkTel = linkTel;
    }

    public Date getLeaseStartDate()
    {
        return leaseStartDate;
    }

    public void setLeaseStartDate(Date leaseStartDate)
    {
        this.leaseStartDate = leaseStartDate;
    }

    public Date getLeaseEndDate()
    {
        return leaseEndDate;
    }

    public void setLeaseEndDate(Date leaseEndDate)
    {
        this.leaseEndDate = leaseEndDate;
    }

    public String getParkingTitleChart()
    {
        return parkingTitleChart;
    }

    public void setParkingTitleChart(String parkingTitleChart)
    {
        this.parkingTitleChart = parkingTitleChart;
    }

    public String getScore()
    {
        return score;
    }

    public void setScore(String score)
    {
        this.score = score;
    }

    public List<Res_ParkComment.Res_CommentPic> getAttachmentsson()
    {
        return attachmentsson;
    }

    public void setAttachmentsson(List<Res_ParkComment.Res_CommentPic> attachmentsson)
    {
        this.attachmentsson = attachmentsson;
    }
}
