// Stand-in for the Baidu Map SDK's Marker (not served): a point marker on a BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.animation.Animation;
import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    LatLng position;
    BitmapDescriptor icon;
    String title;
    Animation animation;

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setRotate(float rotate) {
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /** A map that is not drawn has nothing to animate: the marker stays where it is. */
    public void startAnimation() {
    }
}
