/*
 * Profile completion request holding the real name, sex, email, an identity certificate type and
 * number, a map street and address, and a region id, all as Strings. With only the implicit
 * constructor, every field starts null and is set one by one; any field left unset stays null in
 * the request.
 */
package com.evrera.uaandroid.bean.req;

/**
 * function:完善个人信息
 */
public class Req_UserProperties extends Req_BaseBean {
    private String trueName;
    /**
     * A String code, so callers pass "1" or "2" rather than an int.
     */
    private String sex;//1 男 2 女
    private String email;
    /**
     * Type and number are independent fields; nothing here checks that one is set when the other
     * is.
     */
    private String certificateType;
    private String certificateNumber;
    private String mapStreet;
    private String mapAddress;
    private String regionId;

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(String certificateType) {
        this.certificateType = certificateType;
    }

    public String getCertificateNumber() {
        return certificateNumber;
    }

    public void setCertificateNumber(String certificateNumber) {
        this.certificateNumber = certificateNumber;
    }

    public String getMapStreet() {
        return mapStreet;
    }

    public void setMapStreet(String mapStreet) {
        this.mapStreet = mapStreet;
    }

    public String getMapAddress() {
        return mapAddress;
    }

    public void setMapAddress(String mapAddress) {
        this.mapAddress = mapAddress;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }
}
