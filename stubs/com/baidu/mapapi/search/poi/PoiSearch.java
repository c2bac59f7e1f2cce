// Stand-in for the Baidu Map SDK's PoiSearch (not served; the real one asks Baidu's servers).
// It searches the places of the app's data file (see LocalPlaces): by keyword in a city, or by
// keyword within a radius of a point (nearest first when asked), one page at a time.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.LocalPlaces;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo p : LocalPlaces.all()) {
            if (LocalPlaces.inCity(p, option.city) && LocalPlaces.matches(p, option.keyword)) found.add(p);
        }
        return answer(found, option.pageNum, option.pageCapacity);
    }

    public boolean searchNearby(final PoiNearbySearchOption option) {
        if (option.location == null) return false;
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo p : LocalPlaces.all()) {
            if (DistanceUtil.getDistance(option.location, p.location) <= option.radius
                    && LocalPlaces.matches(p, option.keyword)) found.add(p);
        }
        if (option.sortType == PoiSortType.distance_from_near_to_far) {
            found.sort(Comparator.comparingDouble(p -> DistanceUtil.getDistance(option.location, p.location)));
        }
        return answer(found, option.pageNum, option.pageCapacity);
    }

    private boolean answer(List<PoiInfo> found, int pageNum, int pageCapacity) {
        int from = Math.min(found.size(), pageNum * pageCapacity);
        int to = Math.min(found.size(), from + pageCapacity);
        final PoiResult result = new PoiResult(new ArrayList<>(found.subList(from, to)), found.size());
        final OnGetPoiSearchResultListener l = listener;
        if (l != null) LocalPlaces.deliver(() -> l.onGetPoiResult(result));
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
