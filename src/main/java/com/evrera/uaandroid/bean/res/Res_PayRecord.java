/*
 * Holds one recharge record: payment channel, plate, payer, amount and two times. The getters and
 * setters store and return the raw fields with no conversion.
 */
package com.evrera.uaandroid.bean.res;

/**
 * A recharge record; chargeType 0 is Alipay, 1 WeChat; times in milliseconds.
 */
public class Res_PayRecord
{
    private String id;
    /**
     * An int defaulting to 0; nothing limits it to the two values the class comment names.
     */
    private int chargeType;
    private String plateNumber;
    private String userName;
    private String avatar;
    /**
     * A String, so it must be parsed before any sum or comparison.
     */
    private String amount;
    /**
     * Both times are primitive longs, so an unset one reads as 0 rather than null.
     */
    private long payDate;
    private long payTime;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public int getChargeType()
    {
        return chargeType;
    }

    public void setChargeType(int chargeType)
    {
        this.chargeType = chargeType;
    }

    public String getPlateNumber()
    {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber)
    {
        this.plateNumber = plateNumber;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getAvatar()
    {
        return avatar;
    }

    public void setAvatar(String avatar)
    {
        this.avatar = avatar;
    }

    public String getAmount()
    {
        return amount;
    }

    public void setAmount(String amount)
    {
        this.amount = amount;
    }

    public long getPayDate()
    {
        return payDate;
    }

    public void setPayDate(long payDate)
    {
        this.payDate = payDate;
    }

    public long getPayTime()
    {
        return payTime;
    }

    public void setPayTime(long payTime)
    {
        this.payTime = payTime;
    }
}
