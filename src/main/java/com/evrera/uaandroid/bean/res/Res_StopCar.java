/*
 * Holds where one of the user's cars is parked: its plate, plate code, image, lot and space names,
 * and the coordinates. Every field is a String, so a caller converts the numbers itself before
 * use.
 */
package com.evrera.uaandroid.bean.res;

/**
 * Where one of the user's cars is parked now; coordinates as text, autoType a plate code.
 */
public class Res_StopCar
{
    private String plateNumber;
    private String autoType;
    /**
     * Kept as a String; the class does nothing with it beyond storing it.
     */
    private String autoTitleChart;
    private String lotName;
    /**
     * The lot and the space are held as separate names, so a display shows them together only if a
     * caller joins them.
     */
    private String spaceName;
    /**
     * Text, not double. It must be parsed, e.g. with Double.parseDouble, before use on a map; a
     * null or non-numeric value makes that parse throw.
     */
    private String latitude;
    private String longitude;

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

    public String getAutoTitleChart()
    {
        return autoTitleChart;
    }

    public void setAutoTitleChart(String autoTitleChart)
    {
        this.autoTitleChart = autoTitleChart;
    }

    public String getLotName()
    {
        return lotName;
    }

    public void setLotName(String lotName)
    {
        this.lotName = lotName;
    }

    public String getSpaceName()
    {
        return spaceName;
    }

    public void setSpaceName(String spaceName)
    {
        this.spaceName = spaceName;
    }

    public String getLatitude()
    {
        return latitude;
    }

    public void setLatitude(String latitude)
    {
        this.latitude = latitude;
    }

    public String getLongitude()
    {
        return longitude;
    }

    public void setLongitude(String longitude)
    {
        this.longitude = longitude;
    }
}
