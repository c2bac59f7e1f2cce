// Stand-in for the Baidu Map SDK's NaviParaOption (not served): what to hand the Baidu Map app.
package com.baidu.mapapi.navi;

public class NaviParaOption {
}
