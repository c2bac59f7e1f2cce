/*
 * Request bean tying a vehicle id to two photo strings.
 */
package com.evrera.uaandroid.bean.req;

public class Req_OwnerCertify extends Req_BaseBean {


    private String autoId;//车辆id
    private String drivingLicencePhoto;//行驶证
    private String carPhoto;//车

    /**
     * The arguments are taken in the order id, licence photo, car photo. All three are String, so
     * swapping the two photos still compiles and is stored without complaint.
     */
    public Req_OwnerCertify(String autoId, String drivingLicencePhoto, String carPhoto) {
        this.autoId = autoId;
        this.drivingLicencePhoto = drivingLicencePhoto;
        this.carPhoto = carPhoto;
    }

    public String getAutoId() {
        return autoId;
    }

    public void setAutoId(String autoId) {
        this.autoId = autoId;
    }

    public String getDrivingLicencePhoto() {
        return drivingLicencePhoto;
    }

    public void setDrivingLicencePhoto(String drivingLicencePhoto) {
        this.drivingLicencePhoto = drivingLicencePhoto;
    }

    public String getCarPhoto() {
        return carPhoto;
    }

    public void setCarPhoto(String carPhoto) {
        this.carPhoto = carPhoto;
    }

}
