/*
 * Maps an int plate-color code to a Chinese label naming the plate color, and falls back to the
 * unknown-plate label.
 */
package com.evrera.uaandroid.bean.res;

import com.hw.common.utils.basicUtils.MLogUtil;

public class Res_getCarType
{

    public static String getCarType(int color)
    {
        // This default label is kept for any code other than 1, 2, 6 or 23; for example, 5 returns
        // 未知车牌 (unknown plate).
        String strCarType = "未知车牌";

        MLogUtil.e("Res_getCarType " + color);

        switch (color)
        {

            case 1:
                //黄色车牌
                strCarType = "黄色车牌";
                break;
            case 2:
                //蓝色车牌
                strCarType = "蓝色车牌";
                break;
            case 6:
                //黑色车牌
                strCarType = "黑色车牌";
                break;
            case 23:
                //白色车牌
                strCarType = "白色车牌";
                break;
            default:
                //未知车牌
                break;

        }

        return strCarType;
    }
}
