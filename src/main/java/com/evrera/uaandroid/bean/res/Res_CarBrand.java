/*
 * Brand bean with an id and a name plus three String letter fields. None of the letter fields is
 * computed here, so a brand that has not passed through the list's setters returns null from those
 * getters.
 */
package com.evrera.uaandroid.bean.res;

/**
 * A vehicle brand; the pinyin fields are filled in by the brand list for its index and search.
 */
public class Res_CarBrand
{
    private String id;
    private String name;
    private String allLetter;
    private String allFirstLetter;
    /**
     * Holds whatever the setter was given; nothing here keeps it in step with allFirstLetter.
     */
    private String sortLetters;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getAllLetter()
    {
        return allLetter;
    }

    public void setAllLetter(String allLetter)
    {
        this.allLetter = allLetter;
    }

    public String getAllFirstLetter()
    {
        return allFirstLetter;
    }

    public void setAllFirstLetter(String allFirstLetter)
    {
        this.allFirstLetter = allFirstLetter;
    }

    public String getSortLetters()
    {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters)
    {
        this.sortLetters = sortLetters;
    }
}
