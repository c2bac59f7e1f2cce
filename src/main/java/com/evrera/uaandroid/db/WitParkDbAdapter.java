/*
 * Supplies the DbManage adapter with the database name "WitParkDB", version 1 and the four
 * response bean classes to build tables from. On an upgrade it only logs both version numbers and
 * reruns the base onCreate on the same database.
 */
package com.evrera.uaandroid.db;

import android.database.sqlite.SQLiteDatabase;

import com.hw.common.db.DbManage;
import com.hw.common.utils.basicUtils.MLogUtil;
import com.evrera.uaandroid.bean.res.Res_ParkingLot;
import com.evrera.uaandroid.bean.res.Res_ParkingNotify;
import com.evrera.uaandroid.bean.res.Res_RechargeNotify;
import com.evrera.uaandroid.bean.res.Res_SysMsg;

public class WitParkDbAdapter extends DbManage.DbAdapter {

    @Override
    public String getDbName() {
        MLogUtil.e("getDbName");
        return "WitParkDB";
    }

    /**
     * 默认的数据库版本是1
     */
    @Override
    public int getDbVersion() {
        return 1;
    }

    /**
     * 这里的是指你要生成表的实体类Class，可以传多个
     */
    @Override
    public Class<?>[] getBeanClass() {
        return new Class<?>[]{
                Res_ParkingLot.class,
                Res_RechargeNotify.class,
                Res_ParkingNotify.class,
                Res_SysMsg.class
        };
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MLogUtil.e("数据库升级oldVersion " + oldVersion + "--newVersion--" + newVersion);
        // No table is dropped or altered here, so how tables that already exist are handled is
        // left to the base onCreate.
        super.onCreate(db);
    }


}
