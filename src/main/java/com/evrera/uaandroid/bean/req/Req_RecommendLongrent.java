/*
 * Request for recommended long-term rental spaces, carrying a region id, a position and
 * recommendNum. It has only the implicit no-argument constructor, so every field starts null and
 * is filled by setters; the coordinates and the count are kept as Strings.
 */
package com.evrera.uaandroid.bean.req;

/**
 * function:推荐长租车位
 */
public class Req_RecommendLongrent extends Req_BaseBean {
    private String regionId;
    private String longitude;
    private String latitude;
    private String recommendNum;

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getRecommendNum() {
        return recommendNum;
    }

    public void setRecommendNum(String recommendNum) {
        this.recommendNum = recommendNum;
    }
}
