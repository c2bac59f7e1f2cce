// Stand-in for the Baidu Map SDK's MapStatusUpdate (not served): a change of the camera.
package com.baidu.mapapi.map;

public abstract class MapStatusUpdate {

    abstract MapStatus apply(MapStatus status);
}
