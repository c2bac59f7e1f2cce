/*
 * Holds the logged-in user's id, phone, name, sex, avatar, balance, points and coupon count. It
 * implements java.io.Serializable, and all fields are Strings or an int, so the whole object can
 * be written out.
 */
package com.evrera.uaandroid.bean.res;

/**
 * The logged-in user; amount is the balance in yuan, sex 1 male, 2 female.
 */
public class Res_User implements java.io.Serializable
{
    private String userId;
    private String mobileNum;
    private String trueName;
    /**
     * An int that defaults to 0 when unset, a value matching neither code the class comment gives.
     */
    private int sex;
    private String avatar;
    /**
     * A String, so it must be parsed before any arithmetic. The same holds for userPoint and
     * couponCount, even though they are counts.
     */
    private String amount;
    private String userPoint;
    private String couponCount;

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getMobileNum()
    {
        return mobileNum;
    }

    public void setMobileNum(String mobileNum)
    {
        this.mobileNum = mobileNum;
    }

    public String getTrueName()
    {
        return trueName;
    }

    public void setTrueName(String trueName)
    {
        this.trueName = trueName;
    }

    public int getSex()
    {
        return sex;
    }

    public void setSex(int sex)
    {
        this.sex = sex;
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

    public String getUserPoint()
    {
        return userPoint;
    }

    public void setUserPoint(String userPoint)
    {
        this.userPoint = userPoint;
    }

    public String getCouponCount()
    {
        return couponCount;
    }

    public void setCouponCount(String couponCount)
    {
        this.couponCount = couponCount;
    }
}
