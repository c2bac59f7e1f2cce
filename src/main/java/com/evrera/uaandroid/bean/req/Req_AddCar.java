/*
 * Request body for adding a vehicle: the plate number and the plate colour code, both strings set
 * by the constructor and changeable through setters.
 */
package com.evrera.uaandroid.bean.req;

/**
 * function:添加车辆(车牌号和车牌颜色代码)
 */
public class Req_AddCar extends Req_BaseBean {
    private String plateNumber;
    private String autoType;//车牌颜色代码,如 02 蓝牌

    /**
     * Neither value is checked here, so the colour code is sent exactly as given.
     */
    public Req_AddCar(String plateNumber, String autoType) {
        this.plateNumber = plateNumber;
        this.autoType = autoType;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getAutoType() {
        return autoType;
    }

    public void setAutoType(String autoType) {
        this.autoType = autoType;
    }
}
