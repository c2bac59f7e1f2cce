/*
 * Paged query request: the caller gives pageNo, and paySubAccountId is set only by the second
 * constructor or its setter, otherwise staying null.
 */
package com.evrera.uaandroid.bean.req;

/**
 * function:分页查询(记录,优惠券,评论); pageSize is 10
 */
public class Req_PayRecord extends Req_BaseBean {
    private int pageNo;
    /**
     * Initialised at declaration, so both constructors send 10 per page unless setPageSize changes
     * it.
     */
    private int pageSize = 10;
    private String paySubAccountId;

    public Req_PayRecord(int pageNo) {
        this.pageNo = pageNo;
    }

    public Req_PayRecord(int pageNo, String paySubAccountId) {
        this.pageNo = pageNo;
        this.paySubAccountId = paySubAccountId;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getPaySubAccountId() {
        return paySubAccountId;
    }

    public void setPaySubAccountId(String paySubAccountId) {
        this.paySubAccountId = paySubAccountId;
    }
}
