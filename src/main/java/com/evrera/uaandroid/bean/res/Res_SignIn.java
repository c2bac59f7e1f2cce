/*
 * Carries a sign-in result: a sign flag, a point total and a coupon flag as strings, an int count,
 * a list of coupon entries and a list of date strings. The setters store the given list references
 * directly, so changes made to those lists after setting show through the getters.
 */
package com.evrera.uaandroid.bean.res;

import java.io.Serializable;
import java.util.List;

public class Res_SignIn implements Serializable
{

    /**
     * isSign is text, so callers compare its value as a string rather than as a boolean.
     */
    private String isSign;
    /**
     * returnCount is a primitive int, so it reads 0 when never set.
     */
    private int returnCount;
    private String userPoint;
    private String signGetCoupon;
    /**
     * The gift slots (top-level Res_Coupon). Both lists stay null until set, so check them before
     * iterating.
     */
    private List<Res_Coupon> coupon;
    private List<String> dateJsonArray;

    public List<Res_Coupon> getCoupon()
    {
        return coupon;
    }

    public void setCoupon(List<Res_Coupon> coupon)
    {
        this.coupon = coupon;
    }

    public String getIsSign()
    {
        return isSign;
    }

    public void setIsSign(String isSign)
    {
        this.isSign = isSign;
    }

    public int getReturnCount()
    {
        return returnCount;
    }

    public void setReturnCount(int returnCount)
    {
        this.returnCount = returnCount;
    }

    public String getUserPoint()
    {
        return userPoint;
    }

    public void setUserPoint(String userPoint)
    {
        this.userPoint = userPoint;
    }

    public String getSignGetCoupon()
    {
        return signGetCoupon;
    }

    public void setSignGetCoupon(String signGetCoupon)
    {
        this.signGetCoupon = signGetCoupon;
    }

    public List<String> getDateJsonArray()
    {
        return dateJsonArray;
    }

    public void setDateJsonArray(List<String> dateJsonArray)
    {
        this.dateJsonArray = dateJsonArray;
    }
}
