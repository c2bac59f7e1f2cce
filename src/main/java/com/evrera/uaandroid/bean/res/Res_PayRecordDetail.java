/*
 * Wraps a single recharge-record detail under returnObject. Callers read getReturnObject() and
 * then the nested fields, which give the payer and the receiver, the plate, amount, channel, time
 * and address.
 */
package com.evrera.uaandroid.bean.res;

/**
 * The detail of one recharge record.
 */
public class Res_PayRecordDetail
{
    /**
     * Null when the data carries no detail, so getReturnObject() must be checked before its
     * getters are used.
     */
    private PayRecordDetail returnObject;

    public PayRecordDetail getReturnObject()
    {
        return returnObject;
    }

    public void setReturnObject(PayRecordDetail returnObject)
    {
        this.returnObject = returnObject;
    }

    /**
     * Who paid what for whom, how and where.
     */
    public static class PayRecordDetail
    {
        /**
         * A static nested class, so it can be built and filled without an outer instance.
         */
        private String plateNumber;
        private String userName;
        /**
         * Held apart from userName, so the payer and the receiver of the payment can differ.
         */
        private String toUserName;
        private String amount;
        /**
         * An int, so an unset channel reads as 0.
         */
        private int chargeType;
        /**
         * A primitive long, so an unset time reads as 0.
         */
        private long payTime;
        private String addr;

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

        public String getToUserName()
        {
            return toUserName;
        }

        public void setToUserName(String toUserName)
        {
            this.toUserName = toUserName;
        }

        public String getAmount()
        {
            return amount;
        }

        public void setAmount(String amount)
        {
            this.amount = amount;
        }

        public int getChargeType()
        {
            return chargeType;
        }

        public void setChargeType(int chargeType)
        {
            this.chargeType = chargeType;
        }

        public long getPayTime()
        {
            return payTime;
        }

        public void setPayTime(long payTime)
        {
            this.payTime = payTime;
        }

        public String getAddr()
        {
            return addr;
        }

        public void setAddr(String addr)
        {
            this.addr = addr;
        }
    }
}
