/*
 * Shows the user's own long-term rented parking spaces and a list of recommended ones, each loaded
 * by its own request in loadData. The own-spaces response fills myAdapter and the count line, and
 * the recommendation request is sent with the located city's id and the current coordinates.
 * Tapping an own space passes the whole item to ReletActivity, while tapping a recommended one
 * copies its fields into a Bundle for RentParkDetailActivity. Adapters are created in init and
 * attached in initView, so the callbacks only refresh data.
 */
package com.evrera.uaandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hw.common.ui.NoSvListView;
import com.hw.common.ui.dialog.DialogUtil;
import com.evrera.uaandroid.MApplication;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.adapter.CarRentalAdapter;
import com.evrera.uaandroid.adapter.CarRentalAllAdapter;
import com.evrera.uaandroid.bean.req.Req_RecommendLongrent;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.bean.res.Res_CarRental;
import com.evrera.uaandroid.bean.res.Res_CarRentalAll;
import com.evrera.uaandroid.utils.HttpUtil;
import com.evrera.uaandroid.utils.LBSUtil;

import java.util.List;

/**
 * 我的车位
 */
public class MyCarRentalActivity extends BaseActivity {
    private RelativeLayout rl_my_carrental_my; //我的车位
    private NoSvListView lv_my_carrental_myrental;  //车位列表
    private NoSvListView lv_my_carrental_allrental; //所有车位
    private CarRentalAllAdapter allAdapter;  //所有的出租车位
    private CarRentalAdapter myAdapter;  //我的出租车位
    private TextView tv_my_car_rent_count; //车位数

    @Override
    protected void init() {
        this.setTitle("我的车位");
        myAdapter = new CarRentalAdapter(this);
        allAdapter = new CarRentalAllAdapter(this);
    }

    @Override
    protected void initView() {
        this.addContentView(R.layout.activity_my_carrental);
        lv_my_carrental_myrental = (NoSvListView) findViewById(R.id.lv_my_carrental_myrental);
        lv_my_carrental_allrental = (NoSvListView) findViewById(R.id.lv_my_carrental_allrental);
        rl_my_carrental_my = (RelativeLayout) findViewById(R.id.rl_my_carrental_my);
        tv_my_car_rent_count = (TextView) findViewById(R.id.tv_my_car_rent_count);
        lv_my_carrental_myrental.setAdapter(myAdapter);
        lv_my_carrental_allrental.setAdapter(allAdapter);
    }

    @Override
    protected void loadData() {
        // The two requests below are independent: each callback touches only its own list and
        // views.
        DialogUtil.showLoadingDialog(this);
        //  我的车位出租
        HttpUtil.get("parkingLot/find_myrent_space", new BaseAjaxCallBack() {
            @Override
            public void onSuccess(Res_BaseBean res) {
                // The count is the size of the same list that is passed to the adapter; for
                // example, three items give the text 您目前拥有3个长租停车位.
                tv_my_car_rent_count.setText("您目前拥有"+res.getDataList(Res_CarRental.class).size()+"个长租停车位");
                myAdapter.refresh(res.getDataList(Res_CarRental.class));
            }

            // The empty failure handler leaves the count text and the own list as they were.
            @Override
            public void onFailure(int status, String msg) {

            }
        });
        //  全部车位出租
        Req_RecommendLongrent rec=new Req_RecommendLongrent();
        // Requires a located city and a location fix to exist when loadData runs, because their
        // getters are dereferenced directly. The coordinates are turned into strings by string
        // concatenation before they are set.
        rec.setRegionId(MApplication.getApplication().getRes_LocateCity().getId());
        rec.setLongitude(LBSUtil.getBDLocation().getLongitude()+"");
        rec.setLatitude(LBSUtil.getBDLocation().getLatitude() + "");
        // The recommendation count is sent as the string 5.
        rec.setRecommendNum("5");
        HttpUtil.post("parkingLot/find_recommend_longrent",rec, new BaseAjaxCallBack() {
            @Override
            public void onSuccess(Res_BaseBean res) {
                List<Res_CarRentalAll> res_CarRentals= res.getDataList(Res_CarRentalAll.class);
                allAdapter.refresh(res_CarRentals);
            }

            @Override
            public void onFailure(int status, String msg) {

            }
        });
    }

    @Override
    protected void setEvent() {
        lv_my_carrental_myrental.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row item is cast to Res_CarRental and passed whole as an extra, so that
                // class must be Serializable or Parcelable for putExtra to accept it.
                Res_CarRental mRes_CarRental= (Res_CarRental) parent.getItemAtPosition(position);
                Intent intent = new Intent(MyCarRentalActivity.this, ReletActivity.class);
                intent.putExtra("Res_CarRental",mRes_CarRental);
                startActivity(intent);
            }
        });
        lv_my_carrental_allrental.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The detail screen receives plain fields, not the object. The id is stored under
                // both parkingLotId and id, and getLinkTell goes under linkTel, so the receiving
                // screen must read these exact keys.
                Res_CarRentalAll res_carRentalAll =(Res_CarRentalAll) allAdapter.getItem(position);
                bundle.putString("parkingLotId",res_carRentalAll.getId());
                bundle.putString("rentType", res_carRentalAll.getRentType());
                bundle.putString("address", res_carRentalAll.getAddress());
                bundle.putString("linkMan", res_carRentalAll.getLinkMan());
                bundle.putString("linkTel", res_carRentalAll.getLinkTell());
                bundle.putString("parkinglotDescription", res_carRentalAll.getParkinglotDescription());
                bundle.putString("parkinglotName", res_carRentalAll.getParkinglotName());
                bundle.putInt("leaseNumber", res_carRentalAll.getLeaseNumber());
                bundle.putString("attachmentsson", res_carRentalAll.getAttachmentsson()); //车位的图片
                bundle.putString("id", res_carRentalAll.getId());
                bundle.putString("parkingTitleChart", res_carRentalAll.getParkingTitleChart());
                startActivity(RentParkDetailActivity.class,bundle);
            }
        });
    }
}
