package com.evrera.uaandroid.bean.res;

import java.io.Serializable;

/**
 * The exit part of a parking record: when the car left and what it paid.
 */
public class Res_ParkingOrderExit implements Serializable
{
    private long exitDateTime;
    private String transactionAmount;

    public long getExitDateTime()
    {
        return exitDateTime;
    }

    public void setExitDateTime(long exitDateTime)
    {
        this.exitDateTime = exitDateTime;
    }

    public String getTransactionAmount()
    {
        return transactionAmount;
    }

    public void setTransactionAmount(String transactionAmount)
    {
        this.transactionAmount = transactionAmount;
    }
}
