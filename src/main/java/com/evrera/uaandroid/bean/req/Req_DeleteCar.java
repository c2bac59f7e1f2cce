/*
 * Request body naming the vehicle to unbind by its autoId, which the constructor sets.
 */
package com.evrera.uaandroid.bean.req;

/**
 * function:解绑车辆
 */
public class Req_DeleteCar extends Req_BaseBean {
    private String autoId;

    public Req_DeleteCar(String autoId) {
        this.autoId = autoId;
    }

    public String getAutoId() {
        return autoId;
    }

    public void setAutoId(String autoId) {
        this.autoId = autoId;
    }
}
