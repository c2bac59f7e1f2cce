// Stand-in for the Baidu Map SDK's PoiResult (not served): one page of places found.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {

    private final List<PoiInfo> pois;
    private final int totalPoiNum;

    PoiResult(List<PoiInfo> pois, int totalPoiNum) {
        this.pois = pois;
        this.totalPoiNum = totalPoiNum;
        error = totalPoiNum > 0 ? ERRORNO.NO_ERROR : ERRORNO.RESULT_NOT_FOUND;
    }

    /** The places of this page; null when nothing was found. */
    public List<PoiInfo> getAllPoi() {
        return totalPoiNum > 0 ? pois : null;
    }

    public int getTotalPoiNum() {
        return totalPoiNum;
    }
}
