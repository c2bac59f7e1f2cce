/*
 * Feedback request carrying the message text, the user's contact detail and a photo reference, all
 * strings set together by the constructor.
 */
package com.evrera.uaandroid.bean.req;

/**
 * function:意见反馈; picture is the OSS key of the photo, or ""
 */
public class Req_FeedBack extends Req_BaseBean {
    private String content;
    private String contact;
    private String picture;

    /**
     * All three arguments are Strings, so the compiler does not catch them passed in the wrong
     * order (content, contact, picture).
     */
    public Req_FeedBack(String content, String contact, String picture) {
        this.content = content;
        this.contact = contact;
        this.picture = picture;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
