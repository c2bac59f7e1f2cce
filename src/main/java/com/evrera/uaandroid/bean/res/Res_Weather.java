/*
 * Holds the weather as three Strings. aqi and curTemp are text, so they must be parsed before any
 * comparison.
 */
package com.evrera.uaandroid.bean.res;

/**
 * Today's weather: type (晴, 多云 ...), air quality index and temperature.
 */
public class Res_Weather
{
    private String type;
    private String aqi;
    private String curTemp;

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getAqi()
    {
        return aqi;
    }

    public void setAqi(String aqi)
    {
        this.aqi = aqi;
    }

    public String getCurTemp()
    {
        return curTemp;
    }

    public void setCurTemp(String curTemp)
    {
        this.curTemp = curTemp;
    }
}
