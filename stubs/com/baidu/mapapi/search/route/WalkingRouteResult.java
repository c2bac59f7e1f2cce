// Stand-in for the Baidu Map SDK's WalkingRouteResult (not served): the walking routes found.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class WalkingRouteResult extends SearchResult {

    private final List<WalkingRouteLine> lines;

    WalkingRouteResult(List<WalkingRouteLine> lines) {
        this.lines = lines;
        error = lines == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
    }

    /** The routes; null when none was found. */
    public List<WalkingRouteLine> getRouteLines() {
        return lines;
    }
}
