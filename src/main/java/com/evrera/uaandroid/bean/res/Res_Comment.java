/*
 * Bean for one short comment: the author's user name, the creation time and the text. createTime
 * is a boxed Long, so it is null when absent and must be checked before it is unboxed to build a
 * date.
 */
package com.evrera.uaandroid.bean.res;

/**
 * A short comment on a parking lot; createTime is in milliseconds.
 */
public class Res_Comment
{
    private String userName;
    private Long createTime;
    private String body;

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public Long getCreateTime()
    {
        return createTime;
    }

    public void setCreateTime(Long createTime)
    {
        this.createTime = createTime;
    }

    public String getBody()
    {
        return body;
    }

    public void setBody(String body)
    {
        this.body = body;
    }
}
