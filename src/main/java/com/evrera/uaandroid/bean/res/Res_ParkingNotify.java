/*
 * Holds a parking push message: its id, the user, the number plate, the text and a time. The
 * getters and setters only store and return the fields.
 */
package com.evrera.uaandroid.bean.res;

/**
 * A parking push message, kept in the local database.
 */
public class Res_ParkingNotify
{
    private String objectId;
    private String userId;
    private String numplate;
    private String msgContent;
    /**
     * Boxed Long, so it is null until set, and unboxing a null value throws NullPointerException.
     * Res_RechargeNotify uses a primitive long for its time instead.
     */
    private Long intoDateTime;

    public String getObjectId()
    {
        return objectId;
    }

    public void setObjectId(String objectId)
    {
        this.objectId = objectId;
    }

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getNumplate()
    {
        return numplate;
    }

    public void setNumplate(String numplate)
    {
        this.numplate = numplate;
    }

    public String getMsgContent()
    {
        return msgContent;
    }

    public void setMsgContent(String msgContent)
    {
        this.msgContent = msgContent;
    }

    public Long getIntoDateTime()
    {
        return intoDateTime;
    }

    public void setIntoDateTime(Long intoDateTime)
    {
        this.intoDateTime = intoDateTime;
    }
}
