/*
 * Holds a system push message: an optional target id, the text and a creation time.
 */
package com.evrera.uaandroid.bean.res;

/**
 * A system push message, kept in the local database; createDate in milliseconds.
 */
public class Res_SysMsg
{
    private String targetId;
    private String msgContent;
    /**
     * Boxed Long, so it stays null until set and must be checked before unboxing.
     */
    private Long createDate;

    public Res_SysMsg()
    {
    }

    /**
     * Sets only the text, leaving targetId and createDate null.
     */
    public Res_SysMsg(String msgContent)
    {
        this.msgContent = msgContent;
    }

    public String getTargetId()
    {
        return targetId;
    }

    public void setTargetId(String targetId)
    {
        this.targetId = targetId;
    }

    public String getMsgContent()
    {
        return msgContent;
    }

    public void setMsgContent(String msgContent)
    {
        this.msgContent = msgContent;
    }

    public Long getCreateDate()
    {
        return createDate;
    }

    public void setCreateDate(Long createDate)
    {
        this.createDate = createDate;
    }
}
