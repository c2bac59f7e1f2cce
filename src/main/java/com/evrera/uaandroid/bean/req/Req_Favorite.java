/*
 * Paging request for the favourites list; with no constructor, pageNo and pageSize stay null until
 * their setters are called.
 */
package com.evrera.uaandroid.bean.req;

/**
 * function:我的收藏分页; page values are Strings
 */
public class Req_Favorite extends Req_BaseBean {
    private String pageNo;
    private String pageSize;

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
