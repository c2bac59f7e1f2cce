/*
 * Push message bean with three boolean flags and an untyped content. Nothing here keeps the flags
 * exclusive; all three default to false, and content is a plain Object that the reader must cast.
 */
package com.evrera.uaandroid.bean.res;

/**
 * A push message; the flag that is set tells which bean content holds.
 */
public class Res_Getui
{
    private boolean parkingNotify;
    private boolean payInfo;
    private boolean sysMsg;
    /**
     * Declared as Object, so its actual type depends on how it was parsed; check the type before
     * casting.
     */
    private Object content;

    public boolean isParkingNotify()
    {
        return parkingNotify;
    }

    public void setParkingNotify(boolean parkingNotify)
    {
        this.parkingNotify = parkingNotify;
    }

    public boolean isPayInfo()
    {
        return payInfo;
    }

    public void setPayInfo(boolean payInfo)
    {
        this.payInfo = payInfo;
    }

    public boolean isSysMsg()
    {
        return sysMsg;
    }

    public void setSysMsg(boolean sysMsg)
    {
        this.sysMsg = sysMsg;
    }

    public Object getContent()
    {
        return content;
    }

    public void setContent(Object content)
    {
        this.content = content;
    }
}
