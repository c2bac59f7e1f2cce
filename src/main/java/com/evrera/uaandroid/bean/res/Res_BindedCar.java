/*
 * Describes one bound car as five strings: an image URL, a car type, a place, a plate number and a
 * balance.
 */
package com.evrera.uaandroid.bean.res;

import java.io.Serializable;

public class Res_BindedCar implements Serializable
{
    private String imgUrl;
    private String carType;
    private String place;
    private String numplate;
    /**
     * balance is not set by the four-argument constructor and stays null until setBalance is
     * called.
     */
    private String balance;

    /**
     * The no-argument constructor leaves every field null for the setters to fill one by one.
     */
    public Res_BindedCar()
    {
    }

    public Res_BindedCar(String imgUrl, String carType, String place, String numplate)
    {
        this.imgUrl = imgUrl;
        this.carType = carType;
        this.place = place;
        this.numplate = numplate;
    }

    public String getBalance()
    {
        return balance;
    }

    public void setBalance(String balance)
    {
        this.balance = balance;
    }

    public String getNumplate()
    {
        return numplate;
    }

    public void setNumplate(String numplate)
    {
        this.numplate = numplate;
    }

    public String getImgUrl()
    {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl)
    {
        this.imgUrl = imgUrl;
    }

    public String getCarType()
    {
        return carType;
    }

    public void setCarType(String carType)
    {
        this.carType = carType;
    }

    public String getPlace()
    {
        return place;
    }

    public void setPlace(String place)
    {
        this.place = place;
    }
}
