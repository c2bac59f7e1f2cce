/*
 * Request bean carrying one model id string, set by the constructor and returned unchanged by
 * getModelid.
 */
package com.evrera.uaandroid.bean.req;

/**
 * function:获取车辆型号详情,规格列表
 */

public class Req_vehicleDetailModel extends Req_BaseBean{
    private String modelid;

    public Req_vehicleDetailModel(String modelid) {
        this.modelid = modelid;
    }

    public String getModelid() {
        return modelid;
    }

    public void setModelid(String modelid) {
        this.modelid = modelid;
    }
}
