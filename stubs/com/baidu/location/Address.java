// Stand-in for the Baidu Location SDK's Address (not served): the place of a fix.
package com.baidu.location;

public class Address {

    public final String city;
    public final String address;
    public final String adcode;

    public Address() {
        this(null, null, null);
    }

    public Address(String city, String address, String adcode) {
        this.city = city;
        this.address = address;
        this.adcode = adcode;
    }
}
