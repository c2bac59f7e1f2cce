package com.evrera.uaandroid.bean.res;

/**
 * The Alipay order string to hand to the pay SDK.
 */
public class Res_Pay
{
    private String returnObject;

    public String getReturnObject()
    {
        return returnObject;
    }

    public void setReturnObject(String returnObject)
    {
        this.returnObject = returnObject;
    }
}
