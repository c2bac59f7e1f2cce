// Stand-in for the Baidu Location SDK's BDLocation (not served): a position fix.
package com.baidu.location;

public class BDLocation {
}
