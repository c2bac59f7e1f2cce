// Stand-in for the Baidu Map SDK's CoordType (not served): the coordinate systems.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL
}
