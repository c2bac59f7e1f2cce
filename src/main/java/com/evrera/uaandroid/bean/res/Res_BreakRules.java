/*
 * Plain bean for one traffic violation, filled through its setters. All five values, even the fine
 * and the points, are Strings, so callers must parse them before doing any arithmetic on them.
 */
package com.evrera.uaandroid.bean.res;

/**
 * One traffic violation: when, where, why, the fine and the points.
 */
public class Res_BreakRules
{
    private String time;
    private String location;
    private String reason;
    private String count;
    private String degree;

    public String getTime()
    {
        return time;
    }

    public void setTime(String time)
    {
        this.time = time;
    }

    public String getLocation()
    {
        return location;
    }

    public void setLocation(String location)
    {
        this.location = location;
    }

    public String getReason()
    {
        return reason;
    }

    public void setReason(String reason)
    {
        this.reason = reason;
    }

    public String getCount()
    {
        return count;
    }

    public void setCount(String count)
    {
        this.count = count;
    }

    public String getDegree()
    {
        return degree;
    }

    public void setDegree(String degree)
    {
        this.degree = degree;
    }
}
