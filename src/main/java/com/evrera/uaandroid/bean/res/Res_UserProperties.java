/*
 * Holds the user's profile details, all as Strings that stay null until set. There is no checking
 * of format, such as for the email or the certificate number.
 */
package com.evrera.uaandroid.bean.res;

/**
 * The user's profile details.
 */
public class Res_UserProperties
{
    private String email;
    /**
     * The certificate type and number are separate fields, so the number is read together with its
     * type.
     */
    private String certificateType;
    private String certificateNumber;
    /**
     * Street and address are kept apart; nothing joins them here.
     */
    private String mapStreet;
    private String mapAddress;

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public String getCertificateType()
    {
        return certificateType;
    }

    public void setCertificateType(String certificateType)
    {
        this.certificateType = certificateType;
    }

    public String getCertificateNumber()
    {
        return certificateNumber;
    }

    public void setCertificateNumber(String certificateNumber)
    {
        this.certificateNumber = certificateNumber;
    }

    public String getMapStreet()
    {
        return mapStreet;
    }

    public void setMapStreet(String mapStreet)
    {
        this.mapStreet = mapStreet;
    }

    public String getMapAddress()
    {
        return mapAddress;
    }

    public void setMapAddress(String mapAddress)
    {
        this.mapAddress = mapAddress;
    }
}
