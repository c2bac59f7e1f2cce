/*
 * Holds a payment push message: its id, the user, a target user, the paying account, the text and
 * a time. The getters and setters store and return the fields unchanged.
 */
package com.evrera.uaandroid.bean.res;

/**
 * A payment push message, kept in the local database.
 */
public class Res_RechargeNotify
{
    private String objectId;
    private String userId;
    /**
     * Stored next to userId, so the message can name both the user and another, target user.
     */
    private String targetUserId;
    private String payAccountId;
    private String msgContent;
    /**
     * A primitive long, unlike the Long time in Res_ParkingNotify and Res_SysMsg. An unset time is
     * therefore 0, not null, and never needs a null check.
     */
    private long msgDate;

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

    public String getTargetUserId()
    {
        return targetUserId;
    }

    public void setTargetUserId(String targetUserId)
    {
        this.targetUserId = targetUserId;
    }

    public String getPayAccountId()
    {
        return payAccountId;
    }

    public void setPayAccountId(String payAccountId)
    {
        this.payAccountId = payAccountId;
    }

    public String getMsgContent()
    {
        return msgContent;
    }

    public void setMsgContent(String msgContent)
    {
        this.msgContent = msgContent;
    }

    public long getMsgDate()
    {
        return msgDate;
    }

    public void setMsgDate(long msgDate)
    {
        this.msgDate = msgDate;
    }
}
