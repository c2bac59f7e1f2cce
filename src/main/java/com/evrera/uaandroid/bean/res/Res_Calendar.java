package com.evrera.uaandroid.bean.res;

/**
 * One cell of the sign-in calendar: a weekday header (week set) or a day of a month.
 */
public class Res_Calendar
{
    private String week;
    private int date;
    private int mounth;

    public Res_Calendar()
    {
    }

    public Res_Calendar(String week)
    {
        this.week = week;
    }

    public String getWeek()
    {
        return week;
    }

    public void setWeek(String week)
    {
        this.week = week;
    }

    public int getDate()
    {
        return date;
    }

    public void setDate(int date)
    {
        this.date = date;
    }

    public int getMounth()
    {
        return mounth;
    }

    public void setMounth(int mounth)
    {
        this.mounth = mounth;
    }
}
