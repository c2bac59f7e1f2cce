// Stand-in for the Baidu Map SDK's ScaleAnimation (not served): a marker's scale steps.
package com.baidu.mapapi.animation;

public class ScaleAnimation extends Animation {

    public final float[] scales;

    public ScaleAnimation(float... scales) {
        this.scales = scales;
    }
}
