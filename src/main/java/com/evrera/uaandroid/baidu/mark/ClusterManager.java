package com.evrera.uaandroid.baidu.mark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.evrera.uaandroid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Puts items on a BaiduMap, grouping those that lie within MAX_DISTANCE_DP of each other on the
 * screen at the map's zoom into one marker showing their count. Register it as the map's status
 * change listener (it reclusters when the zoom changes) and marker click listener (a tap on a
 * group goes to the cluster listener, a tap on a lone item to the item listener).
 */
public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener,
        BaiduMap.OnMarkerClickListener {

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    /** Items nearer than this on the screen (in dp) share a marker. */
    private static final int MAX_DISTANCE_DP = 50;

    private final Context mContext;
    private final BaiduMap mMap;
    private final List<T> mItems = new ArrayList<>();
    private final Map<Marker, Cluster<T>> mMarkers = new LinkedHashMap<>();
    private final Map<Integer, BitmapDescriptor> mCountIcons = new HashMap<>();
    private OnClusterClickListener<T> mClusterClickListener;
    private OnClusterItemClickListener<T> mItemClickListener;
    private float mClusteredZoom = Float.NaN;

    public ClusterManager(Context context, BaiduMap map) {
        mContext = context;
        mMap = map;
    }

    public void addItem(T item) {
        mItems.add(item);
    }

    public void addItems(List<T> items) {
        mItems.addAll(items);
    }

    public void removeItem(T item) {
        mItems.remove(item);
    }

    public void clearItems() {
        mItems.clear();
    }

    public int getItemCount() {
        return mItems.size();
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        mClusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        mItemClickListener = listener;
    }

    /** Groups the items at the map's zoom and redraws their markers. */
    public void cluster() {
        mClusteredZoom = mMap.getMapStatus().zoom;
        for (Marker marker : mMarkers.keySet()) marker.remove();
        mMarkers.clear();
        for (Cluster<T> cluster : group(mClusteredZoom)) {
            BitmapDescriptor icon = cluster.getSize() == 1
                    ? cluster.getItems().get(0).getBitmapDescriptor() : countIcon(cluster.getSize());
            Marker marker = (Marker) mMap.addOverlay(new MarkerOptions().position(cluster.getPosition()).icon(icon));
            mMarkers.put(marker, cluster);
        }
    }

    /**
     * Each item not yet taken starts a cluster at its own position and takes every free item
     * within the distance of it, in Mercator pixels at this zoom (256 px span the world at zoom 0).
     */
    private List<Cluster<T>> group(float zoom) {
        double worldSize = 256 * Math.pow(2, zoom);
        double maxDistance = MAX_DISTANCE_DP * mContext.getResources().getDisplayMetrics().density;
        List<Cluster<T>> clusters = new ArrayList<>();
        List<T> free = new ArrayList<>(mItems);
        while (!free.isEmpty()) {
            T seed = free.remove(0);
            double[] p = toPixels(seed.getPosition(), worldSize);
            Cluster<T> cluster = new Cluster<>(seed.getPosition());
            cluster.getItems().add(seed);
            for (int i = 0; i < free.size(); i++) {
                double[] q = toPixels(free.get(i).getPosition(), worldSize);
                if (Math.abs(q[0] - p[0]) <= maxDistance && Math.abs(q[1] - p[1]) <= maxDistance) {
                    cluster.getItems().add(free.remove(i--));
                }
            }
            clusters.add(cluster);
        }
        return clusters;
    }

    private static double[] toPixels(LatLng point, double worldSize) {
        double sin = Math.sin(Math.toRadians(point.latitude));
        double x = (point.longitude / 360 + 0.5) * worldSize;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
        return new double[]{x, y};
    }

    /** A round marker with the number of items in it. */
    private BitmapDescriptor countIcon(int count) {
        BitmapDescriptor icon = mCountIcons.get(count);
        if (icon == null) {
            int size = (int) (36 * mContext.getResources().getDisplayMetrics().density);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(mContext.getResources().getColor(R.color.widget_accent));
            canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
            paint.setColor(mContext.getResources().getColor(R.color.widget_white));
            paint.setTextSize(size / 2.5f);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(String.valueOf(count), size / 2f, size / 2f - (paint.ascent() + paint.descent()) / 2, paint);
            icon = BitmapDescriptorFactory.fromBitmap(bitmap);
            mCountIcons.put(count, icon);
        }
        return icon;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status, int reason) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        if (status.zoom != mClusteredZoom) cluster();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = mMarkers.get(marker);
        if (cluster == null) return false;
        if (cluster.getSize() == 1) {
            return mItemClickListener != null && mItemClickListener.onClusterItemClick(cluster.getItems().get(0));
        }
        return mClusterClickListener != null && mClusterClickListener.onClusterClick(cluster);
    }
}
