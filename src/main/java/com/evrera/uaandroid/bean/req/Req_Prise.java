/*
 * Request bean naming an object by string id, with two int fields set by the constructor rather
 * than passed in.
 */
package com.evrera.uaandroid.bean.req;

public class Req_Prise extends Req_BaseBean {

    private String objectId;
    private int tenantType;//租户类型
    private int supportOrNotSupport;//支持 不支持

    public Req_Prise(String objectId) {
        // Both ints start at 1 whatever the object is, so every request built here carries the
        // same two values until the setters change them.
        this.tenantType = 1;
        this.supportOrNotSupport = 1;
        this.objectId = objectId;
    }

    public int getTenantType() {
        return tenantType;
    }

    public void setTenantType(int tenantType) {
        this.tenantType = tenantType;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public int getSupportOrNotSupport() {
        return supportOrNotSupport;
    }

    public void setSupportOrNotSupport(int supportOrNotSupport) {
        this.supportOrNotSupport = supportOrNotSupport;
    }
}
