// Stand-in for the Baidu Map SDK's DrivingRouteResult (not served): the driving routes found.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class DrivingRouteResult extends SearchResult {

    private final List<DrivingRouteLine> lines;

    DrivingRouteResult(List<DrivingRouteLine> lines) {
        this.lines = lines;
        error = lines == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
    }

    /** The routes; null when none was found. */
    public List<DrivingRouteLine> getRouteLines() {
        return lines;
    }
}
