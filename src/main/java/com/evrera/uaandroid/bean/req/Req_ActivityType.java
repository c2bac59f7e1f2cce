/*
 * Two fixed int codes, 1001 and 1002, shared as constants.
 */
package com.evrera.uaandroid.bean.req;

/**
 * function:界面传递动画类型
 */

public class Req_ActivityType {

    public static final int HOME_SEARCH = 1001;//搜索进入
    public static final int NEAR_PARK_LOT_BY_ID = 1002;//附近的停车场
}
