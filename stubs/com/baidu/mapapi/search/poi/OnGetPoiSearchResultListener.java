// Stand-in for the Baidu Map SDK's OnGetPoiSearchResultListener (not served). SDK versions differ
// in the detail callbacks, so all but onGetPoiResult are optional.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {

    void onGetPoiResult(PoiResult result);

    default void onGetPoiDetailResult(PoiDetailResult result) {
    }

    default void onGetPoiDetailResult(PoiDetailSearchResult result) {
    }

    default void onGetPoiIndoorResult(PoiIndoorResult result) {
    }
}
