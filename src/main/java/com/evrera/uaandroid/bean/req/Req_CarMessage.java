/*
 * Mutable request bean holding a vehicle's descriptive fields as strings, each with a plain getter
 * and setter. It has no constructor of its own, so every field starts as null. It implements
 * Serializable, so the object can be passed wherever Java serialization is used.
 */
package com.evrera.uaandroid.bean.req;

import java.io.Serializable;

/**
 * function:车辆信息
 */

public class Req_CarMessage extends Req_BaseBean implements Serializable {
    /**
     * No setter validates, trims or converts its value, so null, empty or malformed strings are
     * stored and returned unchanged.
     */
    private String autoId;
    private String autoBrandId; //品牌
    private String autoModelId;//型号
    private String autoDynamicsType;//动力类型
    private String autoEmissions;//排放标准
    private String autoBodySize;//车身尺寸
    private String autoBodyColor;//车身颜色
    private String autoIdentificationCode;//识别码
    /**
     * The year is kept as text rather than a number, so any format the caller supplies comes back
     * exactly as given.
     */
    private String autoYear;//年款

    public String getAutoYear() {
        return autoYear;
    }

    public void setAutoYear(String autoYear) {
        this.autoYear = autoYear;
    }

    public String getAutoId() {
        return autoId;
    }

    public void setAutoId(String autoId) {
        this.autoId = autoId;
    }

    public String getAutoBrandId() {
        return autoBrandId;
    }

    public void setAutoBrandId(String autoBrandId) {
        this.autoBrandId = autoBrandId;
    }

    public String getAutoModelId() {
        return autoModelId;
    }

    public void setAutoModelId(String autoModelId) {
        this.autoModelId = autoModelId;
    }

    public String getAutoDynamicsType() {
        return autoDynamicsType;
    }

    public void setAutoDynamicsType(String autoDynamicsType) {
        this.autoDynamicsType = autoDynamicsType;
    }

    public String getAutoEmissions() {
        return autoEmissions;
    }

    public void setAutoEmissions(String autoEmissions) {
        this.autoEmissions = autoEmissions;
    }

    public String getAutoBodySize() {
        return autoBodySize;
    }

    public void setAutoBodySize(String autoBodySize) {
        this.autoBodySize = autoBodySize;
    }

    public String getAutoBodyColor() {
        return autoBodyColor;
    }

    public void setAutoBodyColor(String autoBodyColor) {
        this.autoBodyColor = autoBodyColor;
    }

    public String getAutoIdentificationCode() {
        return autoIdentificationCode;
    }

    /**
     * The setter accepts any string, including null, and the getter hands back the same reference.
     */
    public void setAutoIdentificationCode(String autoIdentificationCode) {
        this.autoIdentificationCode = autoIdentificationCode;
    }
}
