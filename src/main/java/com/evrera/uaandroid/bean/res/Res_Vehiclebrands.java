/*
 * Holds one entry of a list as an id and a name, both Strings that stay null until set.
 */
package com.evrera.uaandroid.bean.res;

/**
 * A vehicle model of a brand.
 */
public class Res_Vehiclebrands
{
    private String id;
    private String name;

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
}
