/*
 * Lists long-term rental parking lots matching a Req_CantentArport request passed by the caller,
 * narrowed by the choices in the CarRentalSelectView at the top. Each search copies the top view's
 * labels in slots 1, 3 and 4 into that request, posts it to parkingLot/search_cantent_arport and
 * replaces the adapter rows with the result. A city picked in CityListActivity changes the
 * request's region, and tapping a row opens RentParkDetailActivity with that lot's details. The
 * one request object is mutated in place for the life of the screen.
 */
package com.evrera.uaandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hw.common.ui.dialog.DialogUtil;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.adapter.CarRentalAllAdapter;
import com.evrera.uaandroid.bean.myenum.AutoMap;
import com.evrera.uaandroid.bean.req.Req_CantentArport;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.bean.res.Res_CarRentalAll;
import com.evrera.uaandroid.utils.HashMapUtil;
import com.evrera.uaandroid.utils.HttpUtil;
import com.evrera.uaandroid.view.CarRentalSelectView;

import java.util.ArrayList;
import java.util.List;

public class CarRentalLongActivity extends BaseActivity {

    private ListView lv_car_rental_long_content;
    private CarRentalSelectView v_car_rental_long_top;
    private List<Res_CarRentalAll> carRentals = new ArrayList<Res_CarRentalAll>();
    private CarRentalAllAdapter adapter;
    /**
     * Created by the launching screen; loadData finishes the activity when it is missing, so the
     * search and result code rely on it being present.
     */
    private Req_CantentArport cantentArport;

    @Override
    protected void init() {
        setTitle("长租车位");
        adapter = new CarRentalAllAdapter(this);
        cantentArport = (Req_CantentArport) getIntent().getSerializableExtra("cantentArport");

    }

    @Override
    protected void initView() {
        addContentView(R.layout.activity_car_rental_long);
        lv_car_rental_long_content = (ListView) findViewById(R.id.lv_car_rental_long_content);
        v_car_rental_long_top = (CarRentalSelectView) findViewById(R.id.v_car_rental_long_top);


    }

    @Override
    protected void loadData() {
        if (cantentArport == null) {
            finish();
        } else {
            String title = cantentArport.getOrderType();
            // Slot 4 shows the DURATIONS key whose value equals the incoming order type, so
            // setCantentArport maps it back to the same value on the first search.
            v_car_rental_long_top.setTitleText(4, HashMapUtil.getKeyByValue(AutoMap.DURATIONS, title));
            searchCantentArport();
        }
    }

    @Override
    protected void setEvent() {
        lv_car_rental_long_content.setAdapter(adapter);
        lv_car_rental_long_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Copies the tapped row's fields into extras for RentParkDetailActivity; the lot
                // id goes out under both "parkingLotId" and "id".
                Bundle bundle = new Bundle();
                Res_CarRentalAll mRes_CarRentalAll = (Res_CarRentalAll) adapter.getItem(position);
                bundle.putString("parkingLotId", mRes_CarRentalAll.getId());
                bundle.putString("rentType", mRes_CarRentalAll.getRentType());
                bundle.putString("address", mRes_CarRentalAll.getAddress());
                bundle.putString("linkMan", mRes_CarRentalAll.getLinkMan());
                bundle.putString("linkTel", mRes_CarRentalAll.getLinkTell());
                bundle.putString("parkinglotDescription", mRes_CarRentalAll.getParkinglotDescription());
                bundle.putString("parkinglotName", mRes_CarRentalAll.getParkinglotName());
                bundle.putInt("leaseNumber", mRes_CarRentalAll.getLeaseNumber());
                bundle.putString("attachmentsson", mRes_CarRentalAll.getAttachmentsson());
                bundle.putString("id", mRes_CarRentalAll.getId());
                bundle.putString("parkingTitleChart", mRes_CarRentalAll.getParkingTitleChart());
                startActivity(RentParkDetailActivity.class, bundle);
            }
        });
        v_car_rental_long_top.setOnCarRentalClickListener(new CarRentalSelectView.OnCarRentalClickListener() {
            @Override
            public void onCarRentalClick() {
                Intent intent = new Intent(
                        CarRentalLongActivity.this, CityListActivity.class);
                // activityType 2 is passed to CityListActivity, and its answer arrives in
                // onActivityResult under request code 1.
                intent.putExtra("activityType", 2);
                startActivityForResult(intent, 1);

            }
        });
        // Any choice in the top view's filter lists reruns the search with the updated labels.
        v_car_rental_long_top.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                searchCantentArport();

            }
        });

    }

    //查询停车位列表
    private void searchCantentArport() {
        String url = "parkingLot/search_cantent_arport";
        setCantentArport();
        // Every search clears the parking type and asks for page 1 with 20 items, so at most 20
        // lots are requested and paging always restarts.
        cantentArport.setParkingType("");
        cantentArport.setPageNo("1");
        cantentArport.setPageSize("20");
        DialogUtil.showLoadingDialog(this);
        HttpUtil.post(url,
                cantentArport, new BaseAjaxCallBack() {
                    @Override
                    public void onSuccess(Res_BaseBean t) {
                        // An empty list shows the no-data view, and the adapter is still refreshed
                        // with it so old rows disappear; on failure the adapter keeps its previous
                        // rows.
                        if (t.getDataList(Res_CarRentalAll.class).size() > 0) {
                            showContent();
                        } else {
                            showNoData("暂无信息");
                        }

                        adapter.refresh(t.getDataList(Res_CarRentalAll.class));
                    }

                    @Override
                    public void onFailure(int status, String msg) {
                        showNoData("暂无信息");
                    }
                });
    }

    /**
     * Turns the top view's display labels into server values through the matching AutoMap tables:
     * slot 3 gives the priority, slot 1 the lot type and slot 4 the order type.
     */
    private void setCantentArport() {
        cantentArport.setPriorityType(AutoMap.priorityType.get(v_car_rental_long_top.getTitleText(3)));
        cantentArport.setParkingLotType(AutoMap.PARK_TYPE.get(v_car_rental_long_top.getTitleText(1)));
        cantentArport.setOrderType(AutoMap.DURATIONS.get(v_car_rental_long_top.getTitleText(4)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // The region id is read from the "reginId" extra and the label updated, but no
                // search starts here; the new region applies at the next searchCantentArport call.
                if (resultCode == 2 && data != null) {
                    cantentArport.setRegionId(data.getStringExtra("reginId"));
                    v_car_rental_long_top.setText(data.getStringExtra("cityName"));
                }
                break;
        }
    }
}
