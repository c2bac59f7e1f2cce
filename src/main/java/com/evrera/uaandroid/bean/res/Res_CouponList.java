/*
 * Wraps a list of coupon entries. Each Res_Coupon holds a face amount, an object name, a type
 * name, an int status code and a validity window as two Long values. The outer bean stores the
 * list reference it is given without copying or checking it, so getList returns null until setList
 * is called and then returns the very list passed in.
 */
package com.evrera.uaandroid.bean.res;

import java.util.List;

public class Res_CouponList
{
    /**
     * Null until set; an empty list and a null one are different states here.
     */
    private List<Res_Coupon> list;

    public List<Res_Coupon> getList()
    {
        return list;
    }

    public void setList(List<Res_Coupon> list)
    {
        this.list = list;
    }

    /**
     * Static, so it can be created without a Res_CouponList instance.
     */
    public static class Res_Coupon
    {
        private String faceAmount;
        private String objectName;
        private String couponTypeName;
        private int couponStatus;
        /**
         * The validity bounds are boxed Long values, so each can be null, and unboxing a null one
         * into a long throws NullPointerException.
         */
        private Long beginValidityPeriod;
        private Long endValidityPeriod;

        public String getFaceAmount()
        {
            return faceAmount;
        }

        public void setFaceAmount(String faceAmount)
        {
            this.faceAmount = faceAmount;
        }

        public int getCouponStatus()
        {
            return couponStatus;
        }

        public void setCouponStatus(int couponStatus)
        {
            this.couponStatus = couponStatus;
        }

        public Long getBeginValidityPeriod()
        {
            return beginValidityPeriod;
        }

        public void setBeginValidityPeriod(Long beginValidityPeriod)
        {
            this.beginValidityPeriod = beginValidityPeriod;
        }

        public Long getEndValidityPeriod()
        {
            return endValidityPeriod;
        }

        public void setEndValidityPeriod(Long endValidityPeriod)
        {
            this.endValidityPeriod = endValidityPeriod;
        }

        public String getObjectName()
        {
            return objectName;
        }

        public void setObjectName(String objectName)
        {
            this.objectName = objectName;
        }

        public String getCouponTypeName()
        {
            return couponTypeName;
        }

        public void setCouponTypeName(String couponTypeName)
        {
            this.couponTypeName = couponTypeName;
        }
    }
}
