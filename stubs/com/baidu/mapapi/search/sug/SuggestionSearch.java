// Stand-in for the Baidu Map SDK's SuggestionSearch (not served; the real one asks Baidu's
// servers). It suggests the places of the app's data file (see LocalPlaces) that match the
// keyword, those in the given city first, at most ten.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.LocalPlaces;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {

    private static final int MAX = 10;
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (option.keyword == null || option.keyword.trim().isEmpty()) return false;
        List<SuggestionResult.SuggestionInfo> inCity = new ArrayList<>(), elsewhere = new ArrayList<>();
        for (PoiInfo p : LocalPlaces.all()) {
            if (!LocalPlaces.matches(p, option.keyword)) continue;
            SuggestionResult.SuggestionInfo s = new SuggestionResult.SuggestionInfo();
            s.key = p.name;
            s.city = p.city;
            s.district = p.area;
            s.pt = p.location;
            s.uid = p.uid;
            (LocalPlaces.inCity(p, option.city) ? inCity : elsewhere).add(s);
        }
        inCity.addAll(elsewhere);
        final SuggestionResult result = new SuggestionResult(
                new ArrayList<>(inCity.subList(0, Math.min(MAX, inCity.size()))));
        final OnGetSuggestionResultListener l = listener;
        if (l != null) LocalPlaces.deliver(() -> l.onGetSuggestionResult(result));
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
