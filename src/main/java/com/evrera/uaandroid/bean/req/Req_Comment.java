/*
 * Request bean for posting a comment with a text, a star count, pictures and an int comment type.
 * The constructor fills only those fields, and the rest keep their initial values until a setter
 * replaces them.
 */
package com.evrera.uaandroid.bean.req;

import com.hw.common.utils.basicUtils.DateUtils;

/**
 * function:评论请求参数
 */

public class Req_Comment extends Req_BaseBean {

    /**
     * The empty default never survives construction, because the only constructor overwrites it,
     * possibly with null.
     */
    private String parkingLotId = "";
    private String subject = "停车场评论";
    private String commentInfo;
    private int starLevel;
    /**
     * starLevel is never checked against this maximum, so a starLevel of 7 with maxRateNum 5 is
     * stored as given.
     */
    private int maxRateNum = 5;
    private String ip = "1";
    /**
     * Field initializers run before the constructor body, so this holds the time the object was
     * built, not the time it is sent, unless setCreateDate replaces it.
     */
    private String createDate = DateUtils.getNowTime();
    private int witCommitType;//评论类型
    private String pictures;

    /**
     * The subject, maxRateNum, ip and createDate fields are not parameters, so they keep their
     * initial values.
     */
    public Req_Comment(String parkingLotId, String commentInfo, String pictures, int starLevel, int witCommitType) {
        this.parkingLotId = parkingLotId;
        this.commentInfo = commentInfo;
        this.starLevel = starLevel;
        this.witCommitType = witCommitType;
        this.pictures = pictures;
    }

    public String getPictures() {
        return pictures;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
    }

    public String getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(String parkingLotId) {
        this.parkingLotId = parkingLotId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(String commentInfo) {
        this.commentInfo = commentInfo;
    }

    public int getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }

    public int getMaxRateNum() {
        return maxRateNum;
    }

    public void setMaxRateNum(int maxRateNum) {
        this.maxRateNum = maxRateNum;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getWitCommitType() {
        return witCommitType;
    }

    public void setWitCommitType(int witCommitType) {
        this.witCommitType = witCommitType;
    }
}
