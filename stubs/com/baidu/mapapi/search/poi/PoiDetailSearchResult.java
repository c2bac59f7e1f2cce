// Stand-in for the Baidu Map SDK's PoiDetailSearchResult (not served): no detail search is made here.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailSearchResult extends SearchResult {
}
