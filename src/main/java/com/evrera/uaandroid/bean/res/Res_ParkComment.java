/*
 * Carries one comment as the server returns it: its lot fields, author, text, stars, praise state
 * and photos. One helper joins praiser names for display. Only the nested photo class is
 * Serializable; Res_ParkComment itself is not, so a whole comment cannot go through Java
 * serialization.
 */
package com.evrera.uaandroid.bean.res;

import java.io.Serializable;
import java.util.List;

/**
 * A comment with its lot, stars, photos and praise; score is the lot's rounded average of stars.
 */
public class Res_ParkComment
{
    private String id;//停车场id
    private String witCommentId;
    private String name;
    private String description;
    private String userName;
    private String avatar;
    /**
     * Boxed Long, so it is null when absent. Unboxing it to a long then throws
     * NullPointerException.
     */
    private Long createTime;
    private String body;
    /**
     * Both int counts default to 0 when the data leaves them out, so 0 cannot be told apart from
     * "not sent".
     */
    private int rateNum;
    private int score;
    /**
     * Defaults to false, so an instance that was never filled reads as not praised.
     */
    private boolean prise;
    /**
     * Either list may be null if never set; callers must check before iterating.
     */
    private List<String> attitudeUserNames;
    /**
     * Same name as the String field in Res_ParkingLot, but here it is a list of photo objects.
     */
    private List<Res_CommentPic> attachmentsson;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getWitCommentId()
    {
        return witCommentId;
    }

    public void setWitCommentId(String witCommentId)
    {
        this.witCommentId = witCommentId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getAvatar()
    {
        return avatar;
    }

    public void setAvatar(String avatar)
    {
        this.avatar = avatar;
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

    public int getRateNum()
    {
        return rateNum;
    }

    public void setRateNum(int rateNum)
    {
        this.rateNum = rateNum;
    }

    public int getScore()
    {
        return score;
    }

    public void setScore(int score)
    {
        this.score = score;
    }

    public boolean isPrise()
    {
        return prise;
    }

    public void setPrise(boolean prise)
    {
        this.prise = prise;
    }

    public List<String> getAttitudeUserNames()
    {
        return attitudeUserNames;
    }

    public void setAttitudeUserNames(List<String> attitudeUserNames)
    {
        this.attitudeUserNames = attitudeUserNames;
    }

    public List<Res_CommentPic> getAttachmentsson()
    {
        return attachmentsson;
    }

    public void setAttachmentsson(List<Res_CommentPic> attachmentsson)
    {
        this.attachmentsson = attachmentsson;
    }

    /**
     * The praisers' names joined with "、"; "" for none.
     */
    public String getAttitudeUserName(List<String> names)
    {
        // Reads its argument rather than the attitudeUserNames field, so callers pass
        // getAttitudeUserNames() or any other list. A null list falls through and yields "".
        StringBuilder sb = new StringBuilder();
        if (names != null)
        {
            for (String name : names)
            {
                // The separator is added only when the builder already has text, so ["A","B","C"]
                // gives "A、B、C". An empty name adds nothing, so ["", "B"] gives "B". A null
                // element is appended as the text "null", which is how StringBuilder treats it.
                sb.append(sb.length() > 0 ? "、" : "").append(name);
            }
        }
        return sb.toString();
    }

    /**
     * A photo (OSS key); Serializable, since rentals carry it in an Intent.
     */
    public static class Res_CommentPic implements Serializable
    {
        /**
         * The only field, so a serialized photo carries just this name.
         */
        private String fileName;

        public String getFileName()
        {
            return fileName;
        }

        public void setFileName(String fileName)
        {
            this.fileName = fileName;
        }
    }
}
