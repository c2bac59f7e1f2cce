/*
 * Holds four prices as Strings, one for each term in months. Comparing or totalling them means
 * parsing each first, and a term that is absent stays null.
 */
package com.evrera.uaandroid.bean.res;

/**
 * Prices of a rental space for 1, 3, 6 and 12 months.
 */
public class Res_amount
{
    private String oneMonth;
    private String threeMonth;
    private String sixMonth;
    private String twelveMonth;

    public String getOneMonth()
    {
        return oneMonth;
    }

    public void setOneMonth(String oneMonth)
    {
        this.oneMonth = oneMonth;
    }

    public String getThreeMonth()
    {
        return threeMonth;
    }

    public void setThreeMonth(String threeMonth)
    {
        this.threeMonth = threeMonth;
    }

    public String getSixMonth()
    {
        return sixMonth;
    }

    public void setSixMonth(String sixMonth)
    {
        this.sixMonth = sixMonth;
    }

    public String getTwelveMonth()
    {
        return twelveMonth;
    }

    public void setTwelveMonth(String twelveMonth)
    {
        this.twelveMonth = twelveMonth;
    }
}
