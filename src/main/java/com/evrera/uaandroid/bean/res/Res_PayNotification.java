/*
 * Holds a payment notification row built once through its six-argument constructor; the setters
 * can change fields later. There is no no-arg constructor, so every instance is created with all
 * six values supplied.
 */
package com.evrera.uaandroid.bean.res;

import java.util.Date;

/**
 * A payment notification row.
 */
public class Res_PayNotification
{
    /**
     * The Date reference is stored as given, not copied, so later changes to that object show
     * through getPayDate.
     */
    private Date payDate;
    private String account;
    private String msg;
    private String place;
    private String type;
    /**
     * An int, whereas the other payment classes keep amounts as Strings; code moving values
     * between them must convert.
     */
    private int price;

    public Res_PayNotification(Date payDate, String account, String msg, String place, String type, int price)
    {
        this.payDate = payDate;
        this.account = account;
        this.msg = msg;
        this.place = place;
        this.type = type;
        this.price = price;
    }

    public Date getPayDate()
    {
        return payDate;
    }

    public void setPayDate(Date payDate)
    {
        this.payDate = payDate;
    }

    public String getAccount()
    {
        return account;
    }

    public void setAccount(String account)
    {
        this.account = account;
    }

    public String getMsg()
    {
        return msg;
    }

    public void setMsg(String msg)
    {
        this.msg = msg;
    }

    public String getPlace()
    {
        return place;
    }

    public void setPlace(String place)
    {
        this.place = place;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public int getPrice()
    {
        return price;
    }

    public void setPrice(int price)
    {
        this.price = price;
    }
}
