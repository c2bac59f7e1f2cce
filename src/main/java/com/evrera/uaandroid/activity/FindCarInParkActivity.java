/*
 * Shows a list of the user's parked cars fetched from the server. init creates the adapter before
 * initView attaches it to the list, and loadData fills it from the response.
 */
package com.evrera.uaandroid.activity;

import android.widget.ListView;

import com.hw.common.ui.dialog.DialogUtil;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.adapter.StopCarAdapter;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.bean.res.Res_StopCar;
import com.evrera.uaandroid.utils.HttpUtil;

import java.util.List;

/**反向找车
 *
 */
public class FindCarInParkActivity extends BaseActivity {

    private ListView lv_find_car_content;
    private StopCarAdapter adapter;
    private List<Res_StopCar> mStopCars;

    @Override
    protected void init() {
        adapter = new StopCarAdapter(this);
        setTitle("反向查车");
    }

    @Override
    protected void initView() {
        addContentView(R.layout.activity_find_car_in_park);
        lv_find_car_content = (ListView) findViewById(R.id.lv_find_car_content);
        lv_find_car_content.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        DialogUtil.showLoadingDialog(this, "正在加载");
        HttpUtil.get("parkingLot/find_mycar", new BaseAjaxCallBack() {

            @Override
            public void onSuccess(Res_BaseBean rs) {
                // A null or empty list is handled the same way as a failed request: the no-data
                // view is shown instead of the list.
                mStopCars = rs.getDataList(Res_StopCar.class);
                if (mStopCars != null && mStopCars.size() > 0) {
                    // The adapter gets the whole list at once, and the content view is shown only
                    // after the adapter has data.
                    adapter.refresh(mStopCars);
                    showContent();
                } else {
                    showNoData("暂无信息");
                }
            }

            @Override
            public void onFailure(int strMsg, String msg) {
                showNoData("暂无信息");
            }
        });
    }

    @Override
    protected void setEvent() {

    }

}
