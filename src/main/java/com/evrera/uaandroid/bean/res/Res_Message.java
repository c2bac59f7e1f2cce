/*
 * The constructor fills all five fields of a message row at once, and each setter can replace one
 * afterwards. Nothing is checked.
 */
package com.evrera.uaandroid.bean.res;

import java.util.Date;

/**
 * A row of the message tab: icon, badge text, title, summary and time.
 */
public class Res_Message
{
    /**
     * The icon is held only as an int, not as a picture or path. What the number refers to is up
     * to the code that builds the row.
     */
    private int image;
    private String badge;
    private String title;
    private String summary;
    private Date time;

    public Res_Message(int image, String badge, String title, String summary, Date time)
    {
        this.image = image;
        this.badge = badge;
        this.title = title;
        this.summary = summary;
        // The Date reference is stored as given, not copied, so later changes to that Date object
        // show through getTime.
        this.time = time;
    }

    public int getImage()
    {
        return image;
    }

    public void setImage(int image)
    {
        this.image = image;
    }

    public String getBadge()
    {
        return badge;
    }

    public void setBadge(String badge)
    {
        this.badge = badge;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getSummary()
    {
        return summary;
    }

    public void setSummary(String summary)
    {
        this.summary = summary;
    }

    public Date getTime()
    {
        return time;
    }

    public void setTime(Date time)
    {
        this.time = time;
    }
}
