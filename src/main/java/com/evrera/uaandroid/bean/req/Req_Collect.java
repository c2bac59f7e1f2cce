/*
 * Request bean naming an object to collect by its string id. The constructor fixes the object type
 * at "1", and only setEnshrineType changes it.
 */
package com.evrera.uaandroid.bean.req;

/**
 * function:用于收藏对象
 */

public class Req_Collect extends Req_BaseBean{
    private String objectId ;//收藏对象id
    private String enshrineType;//对象类型

    public Req_Collect(String objectId){
        this.objectId = objectId;
        // The type is not a constructor argument, so a caller that needs another type must call
        // setEnshrineType after building the object.
        this.enshrineType = "1";
    }

    public String getEnshrineType() {
        return enshrineType;
    }

    public void setEnshrineType(String enshrineType) {
        this.enshrineType = enshrineType;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
