/*
 * Request for the models of one brand, named only by brandId, which the constructor sets.
 */
package com.evrera.uaandroid.bean.req;

/**
 * function:查询品牌下的车辆型号
 */
public class Req_Vehiclebrand extends Req_BaseBean {
    private String brandId;

    public Req_Vehiclebrand(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }
}
