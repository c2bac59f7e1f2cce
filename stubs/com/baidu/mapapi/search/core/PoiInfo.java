// Stand-in for the Baidu Map SDK's PoiInfo (not served): one place found by a search.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    public String uid;
    public String name;
    public String address;
    public String city;
    public String area;
    public String postCode;
    public LatLng location;
    /** The place's kind, e.g. 停车场; a keyword matches it as it matches the name. */
    public String tag;
}
