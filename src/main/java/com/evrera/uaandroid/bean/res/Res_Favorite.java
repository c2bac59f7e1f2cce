/*
 * Bean for a collected lot that extends Req_BaseBean, so the same type is both read from the
 * server and sent back as a request. The empty constructor leaves all six fields null for parsing;
 * the id constructor fills only the favourite's own id.
 */
package com.evrera.uaandroid.bean.res;

/**
 * A collected parking lot; id is the favourite itself, objectId the lot.
 */
public class Res_Favorite extends com.evrera.uaandroid.bean.req.Req_BaseBean
{
    private String id;
    /**
     * Not to be confused with id: the two name different things, and only id is set by the
     * one-argument constructor.
     */
    private String objectId;
    private String name;
    private String address;
    private String regionName;
    private String parkingTitleChart;

    /**
     * Needed besides the id constructor, because declaring that one removes Java's implicit
     * no-argument constructor, which bean parsers rely on.
     */
    public Res_Favorite()
    {
    }

    /**
     * Only the id is needed to delete a favourite.
     */
    public Res_Favorite(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getObjectId()
    {
        return objectId;
    }

    public void setObjectId(String objectId)
    {
        this.objectId = objectId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public String getRegionName()
    {
        return regionName;
    }

    public void setRegionName(String regionName)
    {
        this.regionName = regionName;
    }

    public String getParkingTitleChart()
    {
        return parkingTitleChart;
    }

    public void setParkingTitleChart(String parkingTitleChart)
    {
        this.parkingTitleChart = parkingTitleChart;
    }
}
