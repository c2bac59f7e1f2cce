/*
 * Holds a city's id, name and centre coordinates, plus three letter strings. It implements
 * java.io.Serializable, and every field is a String or a double, so a whole instance can be
 * written out. Each getter returns its field as stored, with no checking or conversion.
 */
package com.evrera.uaandroid.bean.res;

/**
 * A city (region) with its centre; the pinyin fields are filled in by the city list.
 */
public class Res_LocateCity implements java.io.Serializable
{
    private String id;
    private String name;
    private double latitude;
    private double longitude;
    /**
     * Neither constructor sets the three letter fields, so they stay null until their setters run.
     * Code that sorts or groups cities on them must set them first.
     */
    private String allLetter;
    private String allfirstLetter;
    private String firstLetter;

    /**
     * The empty constructor leaves every String null and both coordinates at 0.0.
     */
    public Res_LocateCity()
    {
    }

    /**
     * The letter fields are left null here as well.
     */
    public Res_LocateCity(String id, String name, double latitude, double longitude)
    {
        this.id = id;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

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

    public String getAllLetter()
    {
        return allLetter;
    }

    public void setAllLetter(String allLetter)
    {
        this.allLetter = allLetter;
    }

    public String getAllfirstLetter()
    {
        return allfirstLetter;
    }

    public void setAllfirstLetter(String allfirstLetter)
    {
        this.allfirstLetter = allfirstLetter;
    }

    public String getFirstLetter()
    {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter)
    {
        this.firstLetter = firstLetter;
    }
}
