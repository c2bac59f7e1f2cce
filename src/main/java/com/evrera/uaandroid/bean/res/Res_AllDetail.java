/*
 * Holds one detail entry made of a plate number, two period strings, a digest, an int cash-flow
 * type and a creation Date, and orders entries by that Date with the earliest first.
 */
package com.evrera.uaandroid.bean.res;

import java.io.Serializable;
import java.util.Date;

public class Res_AllDetail implements Serializable,Comparable<Res_AllDetail>
{
    /**
     * "numplate": "string",
     * "endOfPeriod": "string",
     * "occurOfPeriod": "string",
     * "digest": "string",
     * "cashFlowType": 0,
     * "createTime": "string"
     */
    private String numplate;
    private String endOfPeriod;
    private String occurOfPeriod;
    private String digest;
    private int cashFlowType;
    /**
     * createTime is stored as a Date rather than text so compareTo can read its millisecond value,
     * which means it must be non-null on both sides of any comparison.
     */
    private Date createTime;

    public String getNumplate()
    {
        return numplate;
    }

    public void setNumplate(String numplate)
    {
        this.numplate = numplate;
    }

    public String getEndOfPeriod()
    {
        return endOfPeriod;
    }

    public void setEndOfPeriod(String endOfPeriod)
    {
        this.endOfPeriod = endOfPeriod;
    }

    public String getOccurOfPeriod()
    {
        return occurOfPeriod;
    }

    public void setOccurOfPeriod(String occurOfPeriod)
    {
        this.occurOfPeriod = occurOfPeriod;
    }

    public String getDigest()
    {
        return digest;
    }

    public void setDigest(String digest)
    {
        this.digest = digest;
    }

    public int getCashFlowType()
    {
        return cashFlowType;
    }

    public void setCashFlowType(int cashFlowType)
    {
        this.cashFlowType = cashFlowType;
    }

    public Date getCreateTime()
    {
        return createTime;
    }

    public void setCreateTime(Date createTime)
    {
        this.createTime = createTime;
    }

    @Override
    public int compareTo(Res_AllDetail another)
    {
        // Compares boxed Longs instead of subtracting. For times 1000 and 2000 the result is
        // negative, so the earlier entry sorts first, and a large gap cannot overflow an int.
        Long ll = this.getCreateTime().getTime();
        Long rl = another.getCreateTime().getTime();
        return ll.compareTo(rl);
    }
}
