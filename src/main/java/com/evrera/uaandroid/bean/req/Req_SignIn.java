/*
 * Sign-in request with the user's latitude and longitude as doubles; with only the implicit
 * constructor, both start at 0.0 until the setters run.
 */
package com.evrera.uaandroid.bean.req;

/**
 * function:签到(当前位置)
 */
public class Req_SignIn extends Req_BaseBean {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
