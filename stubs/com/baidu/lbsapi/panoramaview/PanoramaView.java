// Stand-in for the Baidu Panorama SDK's PanoramaView (not served; the real one draws street
// imagery with native code). A plain FrameLayout: no imagery is here to draw.
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.widget.FrameLayout;

public class PanoramaView extends FrameLayout {

    public PanoramaView(Context context) {
        super(context);
    }

    public void setPanorama(double lon, double lat) {
    }
}
