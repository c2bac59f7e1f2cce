/*
 * Holds one page of recharge records in listData, which is null if the data has no list.
 */
package com.evrera.uaandroid.bean.res;

import java.util.List;

/**
 * One page of recharge records.
 */
public class Res_PayRecordList
{
    private List<Res_PayRecord> listData;

    public List<Res_PayRecord> getListData()
    {
        return listData;
    }

    public void setListData(List<Res_PayRecord> listData)
    {
        this.listData = listData;
    }
}
