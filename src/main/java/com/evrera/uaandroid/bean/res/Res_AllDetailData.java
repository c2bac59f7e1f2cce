/*
 * Wrapper whose returnObject holds one page of Res_AllDetail entries; the list stays null if the
 * body lacks that key.
 */
package com.evrera.uaandroid.bean.res;

import java.util.List;

/**
 * One page of a car account's transactions (witpay/search_pay_trade_objectId).
 */
public class Res_AllDetailData
{
    private List<Res_AllDetail> returnObject;

    public List<Res_AllDetail> getReturnObject()
    {
        return returnObject;
    }

    public void setReturnObject(List<Res_AllDetail> returnObject)
    {
        this.returnObject = returnObject;
    }
}
