/*
 * Carries a vehicle's description as a serializable bean. The vehicle, brand and model ids are
 * strings, and the dynamics type, body size and body color are int codes. Emissions,
 * identification code and year are also kept as strings. Each getter returns exactly what the
 * matching setter stored, with no checks or conversions.
 */
package com.evrera.uaandroid.bean.res;

import java.io.Serializable;

public class Res_AutoInfoJsonObject implements Serializable
{
    /**
     * "autoId": "string",
     * "autoBrandId": "string",
     * "autoModelId": "string",
     * "autoDynamicsType": 0,
     * "autoEmissions": "string",
     * "autoBodySize": 0,
     * "autoBodyColor": 0,
     * "autoIdentificationCode":0
     */
    private String autoId;
    private String autoBrandId;
    private String autoModelId;
    /**
     * The three int codes read as 0 when never set, so an unset code and a real 0 look the same.
     */
    private int autoDynamicsType;
    private String autoEmissions;
    private int autoBodySize;
    private int autoBodyColor;
    /**
     * Starts as an empty string rather than null, so reading it before any setter call returns ""
     * instead of null; setAutoIdentificationCode(null) undoes that.
     */
    private String autoIdentificationCode="";
    /**
     * autoYear is text, so any numeric use of the year needs parsing by the caller.
     */
    private String autoYear;

    public String getAutoYear()
    {
        return autoYear;
    }

    public void setAutoYear(String autoYear)
    {
        this.autoYear = autoYear;
    }

    public String getAutoId()
    {
        return autoId;
    }

    public void setAutoId(String autoId)
    {
        this.autoId = autoId;
    }

    public String getAutoBrandId()
    {
        return autoBrandId;
    }

    public void setAutoBrandId(String autoBrandId)
    {
        this.autoBrandId = autoBrandId;
    }

    public String getAutoModelId()
    {
        return autoModelId;
    }

    public void setAutoModelId(String autoModelId)
    {
        this.autoModelId = autoModelId;
    }

    public int getAutoDynamicsType()
    {
        return autoDynamicsType;
    }

    public void setAutoDynamicsType(int autoDynamicsType)
    {
        this.autoDynamicsType = autoDynamicsType;
    }

    public String getAutoEmissions()
    {
        return autoEmissions;
    }

    public void setAutoEmissions(String autoEmissions)
    {
        this.autoEmissions = autoEmissions;
    }

    public int getAutoBodySize()
    {
        return autoBodySize;
    }

    public void setAutoBodySize(int autoBodySize)
    {
        this.autoBodySize = autoBodySize;
    }

    public int getAutoBodyColor()
    {
        return autoBodyColor;
    }

    public void setAutoBodyColor(int autoBodyColor)
    {
        this.autoBodyColor = autoBodyColor;
    }

    public String getAutoIdentificationCode()
    {
        return autoIdentificationCode;
    }

    public void setAutoIdentificationCode(String autoIdentificationCode)
    {
        this.autoIdentificationCode = autoIdentificationCode;
    }
}
