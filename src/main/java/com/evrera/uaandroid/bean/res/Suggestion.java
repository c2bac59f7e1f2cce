/*
 * Carries a Baidu map suggestion in plain public fields with a no-arg constructor, which a JSON
 * mapper can fill directly. One constructor copies a SuggestionInfo in, and toSuggestionInfo
 * builds a new one back out. The point is stored as two doubles instead of a LatLng, and (0, 0)
 * stands for "no point".
 */
package com.evrera.uaandroid.bean.res;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.SuggestionResult;

/**
 * A search-history entry as SearchActivity keeps it in preferences (JSON): a suggested place with
 * its point as two numbers.
 */
public class Suggestion
{
    /**
     * Public fields with no getters; a JSON mapper reads and writes them by name.
     */
    public String key;
    public String city;
    public String district;
    public String uid;
    public double latitude;
    public double longitude;

    public Suggestion()
    {
    }

    public Suggestion(SuggestionResult.SuggestionInfo info)
    {
        key = info.key;
        city = info.city;
        district = info.district;
        uid = info.uid;
        // With no point, latitude and longitude keep their default of 0.0, which toSuggestionInfo
        // reads as "no point".
        if (info.pt != null) {
            latitude = info.pt.latitude;
            longitude = info.pt.longitude;
        }
    }

    public SuggestionResult.SuggestionInfo toSuggestionInfo()
    {
        SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
        info.key = key;
        info.city = city;
        info.district = district;
        info.uid = uid;
        // A point is rebuilt only when either coordinate is non-zero. A place at exactly (0, 0)
        // therefore comes back with pt null, just like one that had no point.
        if (latitude != 0 || longitude != 0) {
            info.pt = new LatLng(latitude, longitude);
        }
        return info;
    }
}
