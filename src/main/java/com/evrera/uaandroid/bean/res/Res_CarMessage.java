/*
 * Bean for one bound car, read from the server and passed between screens as a Serializable.
 * Besides the plate and plate type, it holds the balance as a String, the paySubAccountId that a
 * Req_PayRecord can carry, brand, model and region names, autoTitleChart, and a nested
 * Res_AutoInfoJsonObject.
 */
package com.evrera.uaandroid.bean.res;

import java.io.Serializable;

/**
 * A car bound to the user, with its account balance. Serializable, since it travels in an Intent.
 * autoType is the plate colour name (蓝色车牌 ...); isAuth is 0 until the owner is certified.
 */
public class Res_CarMessage implements Serializable
{
    private String id;
    /**
     * This, not id, is the value to pass as Req_Pay's objectId.
     */
    private String autoId;
    private String plateNumber;
    private String autoType;
    /**
     * A String, so the balance is shown as sent; parse it before comparing or adding amounts.
     */
    private String amount;
    private String paySubAccountId;
    private String autoTitleChart;
    private String brandName;
    private String modelName;
    private String regionName;
    /**
     * An int, so an absent value also reads as 0 and the car counts as not yet certified.
     */
    private int isAuth;
    /**
     * Java serialization writes this nested object too, so it must be Serializable, or null, for
     * the car to be put in an Intent.
     */
    private Res_AutoInfoJsonObject autoInfoJsonObject;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getAutoId()
    {
        return autoId;
    }

    public void setAutoId(String autoId)
    {
        this.autoId = autoId;
    }

    public String getPlateNumber()
    {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber)
    {
        this.plateNumber = plateNumber;
    }

    public String getAutoType()
    {
        return autoType;
    }

    public void setAutoType(String autoType)
    {
        this.autoType = autoType;
    }

    public String getAmount()
    {
        return amount;
    }

    public void setAmount(String amount)
    {
        this.amount = amount;
    }

    public String getPaySubAccountId()
    {
        return paySubAccountId;
    }

    public void setPaySubAccountId(String paySubAccountId)
    {
        this.paySubAccountId = paySubAccountId;
    }

    public String getAutoTitleChart()
    {
        return autoTitleChart;
    }

    public void setAutoTitleChart(String autoTitleChart)
    {
        this.autoTitleChart = autoTitleChart;
    }

    public String getBrandName()
    {
        return brandName;
    }

    public void setBrandName(String brandName)
    {
        this.brandName = brandName;
    }

    public String getModelName()
    {
        return modelName;
    }

    public void setModelName(String modelName)
    {
        this.modelName = modelName;
    }

    public String getRegionName()
    {
        return regionName;
    }

    public void setRegionName(String regionName)
    {
        this.regionName = regionName;
    }

    public int getIsAuth()
    {
        return isAuth;
    }

    public void setIsAuth(int isAuth)
    {
        this.isAuth = isAuth;
    }

    public Res_AutoInfoJsonObject getAutoInfoJsonObject()
    {
        return autoInfoJsonObject;
    }

    public void setAutoInfoJsonObject(Res_AutoInfoJsonObject autoInfoJsonObject)
    {
        this.autoInfoJsonObject = autoInfoJsonObject;
    }
}
