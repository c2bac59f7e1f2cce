package com.evrera.uaandroid.bean.res;

/**
 * An option of the rental filter bar.
 */
public class Res_RentalSelect
{
    private String title;

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
}
