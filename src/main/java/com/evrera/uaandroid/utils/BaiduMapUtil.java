/*
 * Wraps one BaiduMap for a screen of parking-lot markers. initBaiduMap must run first: it stores
 * the map, loads the three marker icons and creates the ClusterManager that the other methods
 * read. Parking lots go through the cluster manager as MyItem entries, while single tagged markers
 * are added directly as overlays held in a tag-keyed map. Selection is one shared slot,
 * thisMyItem: selecting swaps an item for a copy with its select flag flipped, and cancelSelect or
 * refreshMarkers undoes or clears it. destroy recycles the icons at the end.
 */
package com.evrera.uaandroid.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.hw.common.utils.basicUtils.MLogUtil;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.baidu.mark.Cluster;
import com.evrera.uaandroid.baidu.mark.ClusterItem;
import com.evrera.uaandroid.baidu.mark.ClusterManager;
import com.evrera.uaandroid.bean.res.Res_ParkingLot;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 百度地图工具类：简便使用百度地图API
 */
public class BaiduMapUtil {
    /**
     * Markers added through setOverlay, keyed by tag, so a repeated tag replaces the earlier
     * marker.
     */
    private Map<String, Overlay> overlays = new HashMap<>();
    private BaiduMap mBaiduMap;
    private ClusterManager<MyItem> mClusterManager;
    private BitmapDescriptor bitmapSelect;   //选中状态标点
    private BitmapDescriptor bitmapUnSelect; //未选中标点
    private BitmapDescriptor bitmapPoint;    //随机选点标点
    private ClusterManager.OnClusterItemClickListener<MyItem> mOnClusterItemClickListener;
    private ClusterManager.OnClusterClickListener mOnClusterClickListener;
    /**
     * The item currently shown as selected, or null; it is the flipped copy placed in the cluster
     * manager, not the item that was tapped.
     */
    private MyItem thisMyItem;

    /**
     * Must run before the other methods, since it fills mBaiduMap, the three icons and
     * mClusterManager, which they read.
     */
    public void initBaiduMap(Context context, BaiduMap bdMap) {
        mBaiduMap = bdMap;
        bitmapSelect = BitmapDescriptorFactory.fromResource(R.drawable.icon_park_marker);
        bitmapUnSelect = BitmapDescriptorFactory.fromResource(R.drawable.icon_park_marker_gray);
        bitmapPoint = BitmapDescriptorFactory.fromResource(R.drawable.icon_search_point);


        mBaiduMap.setTrafficEnabled(true);//打开路况
        mBaiduMap.setMyLocationEnabled(true); //打开我的位置
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16f)); //设置缩放等级
        MyLocationConfiguration conf = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
        mBaiduMap.setMyLocationConfigeration(conf);


        //创建聚集类
        mClusterManager = new ClusterManager<>(context, mBaiduMap);
        // Map status changes and marker taps go to the cluster manager; setting another listener
        // of either kind on this map replaces it.
        mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
        mBaiduMap.setOnMarkerClickListener(mClusterManager);
    }

    public BaiduMap getBaiduMap() {
        return mBaiduMap;
    }

    /**
     * Null locations are logged and ignored; otherwise the fix's heading, latitude and longitude
     * go to the my-location layer enabled in initBaiduMap.
     */
    public void setMyLocation(BDLocation location) {
        if (location == null) {
            MLogUtil.e("我的位置为空");
            return;
        }
        MyLocationData locData = new MyLocationData.Builder().direction(location.getDirection()).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
        mBaiduMap.setMyLocationData(locData);
    }

    /**
     * Null is ignored. Otherwise it reapplies the same NORMAL location configuration as
     * initBaiduMap, then animates the map centre to point while keeping the zoom.
     */
    public void setLocation(LatLng point) {
        if (point == null)
            return;
        MyLocationConfiguration conf = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
        mBaiduMap.setMyLocationConfigeration(conf);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
        mBaiduMap.animateMapStatus(u);
    }

    public void zoomGone(MapView mMapView) {
    }


    /**
     * Raises the zoom by one from the current level, e.g. 16 becomes 17.
     */
    private void zoomUp() {
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mBaiduMap.getMapStatus().zoom + 1));
    }

    /**
     * Lowers the zoom by one, e.g. 16 becomes 15.
     */
    private void zoomDown() {
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mBaiduMap.getMapStatus().zoom - 1));
    }


    /*****************************************
     * 设置标点覆盖
     * ********************************************/
    public void setOverlay(LatLng point, boolean isSelected, String tag, BaiduMap.OnMarkerClickListener monClickListener) {
        // Selected markers use icon_park_marker, unselected ones the gray variant.
        if (isSelected)
            setOverlay(point, bitmapSelect, tag, monClickListener);
        else
            setOverlay(point, bitmapUnSelect, tag, monClickListener);
    }

    /**
     * Adds a tagged marker drawn with the search-point icon.
     */
    public void setPointOverLay(LatLng point, String tag, BaiduMap.OnMarkerClickListener monClickListener) {
        setOverlay(point, bitmapPoint, tag, monClickListener);
    }

    /**
     * A null bitmap falls back to bitmapSelect. The click listener applies to the whole map, so
     * the last one set handles every marker, and the cluster manager still receives each tap.
     */
    private void setOverlay(LatLng point, BitmapDescriptor bitmap, String tag, final BaiduMap.OnMarkerClickListener monClickListener) {
        //创建Marker图层
        if (bitmap == null)
            bitmap = bitmapSelect;
        MarkerOptions options = new MarkerOptions()
                .position(point)
                .icon(bitmap)
                .title(tag);
        // The new marker is added before any old one with this tag is removed, so both are on the
        // map for a moment.
        Overlay overlay = mBaiduMap.addOverlay(options);
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {//图层的监听
            @Override
            public boolean onMarkerClick(Marker marker) {
                boolean handled = monClickListener != null && monClickListener.onMarkerClick(marker);
                if (mClusterManager != null && mClusterManager.onMarkerClick(marker))
                    handled = true;
                return handled;
            }
        });

        // Any previous overlay for this tag is taken off the map and its entry overwritten, which
        // keeps one stored marker per tag.
        if (overlays.get(tag) != null)
            overlays.get(tag).remove();

        overlays.put(tag, overlay);
    }

    /**
     * Takes the tag's marker off the map but leaves its entry in overlays; an unknown tag does
     * nothing.
     */
    public void reMoveOverLay(String tag) {
        Overlay o = overlays.get(tag);
        if (o != null)
            o.remove();
    }

    /**
     * Recycles the three shared icons. Every marker and MyItem here draws one of them, so call
     * this only when the map is finished, and only after initBaiduMap.
     */
    public void destroy() {
        bitmapSelect.recycle();   //释放标点资源
        bitmapUnSelect.recycle();
        bitmapPoint.recycle();
    }

    /*****************************************************
     * 聚类标点
     *
     ************************************************/
    public void refreshMarkers(List<MyItem> items) {
        // Clears every item, including the selected copy, so nothing stays selected afterwards.
        mClusterManager.clearItems();
        // Dropped as well, so a later cancelSelect has no stale item to remove and re-add.
        thisMyItem = null;
        addMarkers(items);
    }

    /**
     * Returns 0 before initBaiduMap has created the cluster manager.
     */
    public int getMarkCount() {
        if (mClusterManager == null)
            return 0;
        else
            return mClusterManager.getItemCount();
    }

    /**
     * Adds the items and reclusters. Each call then installs both cluster listeners again,
     * replacing the earlier pair with equivalent ones that forward to the listeners stored by the
     * setters below.
     */
    public void addMarkers(List<MyItem> items) {
        mClusterManager.addItems(items);
        mClusterManager.cluster();
        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MyItem>() {
            @Override
            public boolean onClusterClick(Cluster<MyItem> cluster) {
                // Centres on the cluster, zooms in one level, then notifies the outside listener.
                setLocation(cluster.getPosition());
                zoomUp();
                if (mOnClusterClickListener != null)
                    mOnClusterClickListener.onClusterClick(cluster);
                return false;
            }
        });

        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MyItem>() {
            @Override
            public boolean onClusterItemClick(MyItem myItem) {
                if (mOnClusterItemClickListener != null)
                    mOnClusterItemClickListener.onClusterItemClick(myItem);
                // The outside listener sees the tapped item before its selection is toggled.
                setSelect(myItem);
                return false;
            }
        });
    }

    /**
     * Only stored here; the listener that addMarkers installs reads it at tap time, so it can be
     * set before or after addMarkers.
     */
    public void setOnClusterClickListener(ClusterManager.OnClusterClickListener listener) {
        mOnClusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(ClusterManager.OnClusterItemClickListener<MyItem> listener) {
        mOnClusterItemClickListener = listener;
    }

    /*************************************
     * 选中标点工具
     **************************************/
    public void setSelect(MyItem myItem) {
        // MyItem doesn't override equals, so this is an identity check. Tapping the current
        // selected copy again returns early and leaves it selected.
        if (!myItem.equals(thisMyItem)) {
            cancelSelect();
        } else
            return;
        // The copy has the flag flipped. A parking-lot item (select true, icon_park_marker)
        // becomes one with select false, which is drawn with bitmapUnSelect. The 3-argument
        // constructor leaves title unset, so the copy's toString returns null.
        MyItem item1 = new MyItem(myItem.getPosition(), !myItem.select, myItem.tag);
        reMoveMarker(myItem);
        addMarker(item1);
        thisMyItem = item1;
        // Reclusters so the swapped item is drawn with its new icon.
        mClusterManager.cluster();
    }

    /**
     * Restores the earlier selection by swapping in another flipped copy, which carries the
     * original flag. Does nothing when nothing is selected.
     */
    public void cancelSelect() {
        if (thisMyItem != null) {
            MyItem item1 = new MyItem(thisMyItem.getPosition(), !thisMyItem.select, thisMyItem.tag);
            reMoveMarker(thisMyItem);
            addMarker(item1);
            mClusterManager.cluster();
            thisMyItem = null;
        }
    }

    private void reMoveMarker(MyItem myItem) {
        mClusterManager.removeItem(myItem);
    }

    private void addMarker(MyItem myItem) {
        mClusterManager.addItem(myItem);
    }

    /************************************************
     * MyItem
     ************************************************/
    public class MyItem implements ClusterItem {
        /**
         * Set once in the constructor; getPosition hands it to the cluster manager.
         */
        private final LatLng mPosition;
        private String tag;
        /**
         * Chooses the icon in getBitmapDescriptor: true gives bitmapSelect, false gives
         * bitmapUnSelect.
         */
        private boolean select = true;
        String title;

        /**
         * The tag is the lot id and the title is the lot name; the item starts with select true.
         */
        public MyItem(Res_ParkingLot data) {
            this.tag = data.getId();
            this.select = true;
            this.title = data.getName();
            mPosition = new LatLng(data.getLatitude(), data.getLongitude());
        }

        /**
         * Used for the selection copies; title stays null.
         */
        public MyItem(LatLng latLng, boolean select, String tag) {
            this.tag = tag;
            this.select = select;
            mPosition = latLng;
        }

        public String getTag() {
            return tag;
        }

        /**
         * Changes only the flag, and nothing here reclusters, unlike the outer setSelect.
         */
        public void setSelect(boolean select) {
            this.select = select;
        }

        @Override
        public LatLng getPosition() {
            return mPosition;
        }

        @Override
        public BitmapDescriptor getBitmapDescriptor() {
            // Reads the outer instance's icons, so it returns null until initBaiduMap has run.
            return select ? bitmapSelect : bitmapUnSelect;
        }

        @Override
        public String toString() {
            return title;
        }
    }

    /**
     * MyItem is an inner class bound to this instance, so items are made here; null data gives
     * null.
     */
    public MyItem createMyItem(Res_ParkingLot data) {
        if (data == null)
            return null;
        else
            return new MyItem(data);
    }

    public MyItem createMyItem(LatLng latLng, boolean select, String tag) {
        return new MyItem(latLng, select, tag);
    }

}
