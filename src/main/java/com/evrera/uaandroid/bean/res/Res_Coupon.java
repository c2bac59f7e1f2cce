package com.evrera.uaandroid.bean.res;

/**
 * A sign-in gift slot: its coupon type and whether it was got ("0" not yet, "1" got).
 */
public class Res_Coupon
{
    private String couponType;
    private String isGet;

    public String getCouponType()
    {
        return couponType;
    }

    public void setCouponType(String couponType)
    {
        this.couponType = couponType;
    }

    public String getIsGet()
    {
        return isGet;
    }

    public void setIsGet(String isGet)
    {
        this.isGet = isGet;
    }
}
