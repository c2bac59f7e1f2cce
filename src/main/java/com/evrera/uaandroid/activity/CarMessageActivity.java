/*
 * Edits an existing vehicle record. The form is filled from a Res_CarMessage passed in the
 * launching Intent. The user picks a brand through CarBrandListActivity, then a model from a list
 * fetched for that brand, a year and a body colour, and the result is posted to
 * vehicle/finish_vehicle_info. Brand and model are kept as server ids in AutoBrandId and
 * AutoModelId while the views show names, and vehiclemodels maps model names to ids. A returned
 * brand clears the model fields and refetches the model map. Plate number and plate colour are
 * filled in from the record but are not part of the request.
 */
package com.evrera.uaandroid.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hw.common.ui.dialog.DialogUtil;
import com.hw.common.utils.basicUtils.StringUtils;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.myenum.AutoMap;
import com.evrera.uaandroid.bean.req.Req_CarMessage;
import com.evrera.uaandroid.bean.req.Req_Vehiclebrand;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.bean.res.Res_AutoInfoJsonObject;
import com.evrera.uaandroid.bean.res.Res_CarMessage;
import com.evrera.uaandroid.bean.res.Res_VehicleDetailModel;
import com.evrera.uaandroid.bean.res.Res_Vehiclebrands;
import com.evrera.uaandroid.utils.HashMapUtil;
import com.evrera.uaandroid.utils.HttpUtil;
import com.evrera.uaandroid.utils.ToastUtil;
import com.evrera.uaandroid.view.ButtomDialog;
import com.evrera.uaandroid.view.NumberPickerPop;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarMessageActivity extends BaseActivity implements View.OnClickListener {
    private ButtomDialog mButtomDialog;
    private NumberPickerPop mNumberPickerPop;
    private EditText et_add_car_number;
    private TextView et_car_message_car_brand, ed_car_message_car_model_number, ed_car_message_car_autoyear;
    private TextView et_car_message_car_color;
    private EditText ed_car_message_id_code;
    private RadioGroup rg_add_car_numplate1, rg_add_car_numplate2;
    private RadioButton rb_add_car_blue, rb_add_car_yellow, rb_add_car_white, rb_add_car_black;

    private View btn_update_car, ll_car_msg_title;
    /**
     * Server id of the chosen brand, null until it comes from mCarMessage or from
     * CarBrandListActivity; finishVehicleInfo stops with a toast while it is null.
     */
    private String AutoBrandId;
    /**
     * Server id of the chosen model: set from mCarMessage or from vehiclemodels when a model is
     * picked, and reset to null when a new brand is returned.
     */
    private String AutoModelId;
    /**
     * Model display name to model id for the current brand; a repeated name keeps only the last id
     * put, and HashMap key order is unspecified, so the picker list is in no particular order.
     */
    private Map<String, String> vehiclemodels;
    /**
     * -1 marks an unknown value; filled from the loaded vehicle and set back to -1 on a brand
     * change, as is autoBodySize.
     */
    private int autoDynamicsType = -1;
    private int autoBodySize = -1;
    private String autoEmissions;//排放量
    /**
     * Read from the "activityType" extra, 0 when absent; value 1 adds a skip button and hides the
     * title block in setEvent.
     */
    private int activityType;

    private Res_CarMessage mCarMessage;
    private Res_VehicleDetailModel mRes_VehicleDetailModel;
    private String autoId;

    @Override
    protected void init() {
        setTitle("车辆信息");
        vehiclemodels = new HashMap<String, String>();
        mButtomDialog = new ButtomDialog(this);
        mNumberPickerPop = new NumberPickerPop(this);
        activityType = getIntent().getIntExtra("activityType", 0);
        // mCarMessage may be null, in which case setCarNumToUi leaves the form empty; autoId is
        // later sent as the request's autoId.
        mCarMessage = (Res_CarMessage) getIntent().getSerializableExtra("carMessage");
        autoId = getIntent().getStringExtra("id");

    }

    @Override
    protected void initView() {
        addContentView(R.layout.activity_car_message);

        et_add_car_number = (EditText) findViewById(R.id.et_add_car_number);
        et_car_message_car_brand = (TextView) findViewById(R.id.et_car_message_car_brand);
        ed_car_message_car_model_number = (TextView) findViewById(R.id.ed_car_message_car_model_number);
        // The year view is looked up by the displacement id, so onClick must match the year picker
        // under that id.
        ed_car_message_car_autoyear = (TextView) findViewById(R.id.ed_car_message_car_displacement);
        et_car_message_car_color = (TextView) findViewById(R.id.et_car_message_car_color);
        ed_car_message_id_code = (EditText) findViewById(R.id.ed_car_message_id_code);
        rg_add_car_numplate1 = (RadioGroup) findViewById(R.id.rg_add_car_numplate1);
        rg_add_car_numplate2 = (RadioGroup) findViewById(R.id.rg_add_car_numplate2);
        rb_add_car_blue = (RadioButton) findViewById(R.id.rb_add_car_blue);
        rb_add_car_yellow = (RadioButton) findViewById(R.id.rb_add_car_yellow);
        rb_add_car_white = (RadioButton) findViewById(R.id.rb_add_car_white);
        rb_add_car_black = (RadioButton) findViewById(R.id.rb_add_car_black);
        btn_update_car = findViewById(R.id.btn_update_car);
        ll_car_msg_title = findViewById(R.id.ll_car_msg_title);

        // The plate colour buttons only reflect the type from mCarMessage; the user cannot change
        // them.
        rb_add_car_blue.setClickable(false);
        rb_add_car_yellow.setClickable(false);
        rb_add_car_white.setClickable(false);
        rb_add_car_black.setClickable(false);
    }

    @Override
    protected void loadData() {
        setCarNumToUi();

    }

    @Override
    protected void setEvent() {
        et_car_message_car_brand.setOnClickListener(this);
        ed_car_message_car_model_number.setOnClickListener(this);
        et_car_message_car_color.setOnClickListener(this);
        ed_car_message_car_autoyear.setOnClickListener(this);
        btn_update_car.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishVehicleInfo();

            }
        });
        // With activityType 1 the skip button closes the screen without posting anything.
        if (activityType == 1) {
            setRightButtonColor("跳过", R.color.white);
            setRightButton("跳过", new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            ll_car_msg_title.setVisibility(View.GONE);
        }

        // When the bottom dialog reports an item, the model id is looked up by the text the model
        // view holds at that moment; a text not in vehiclemodels gives a null AutoModelId, which
        // finishVehicleInfo rejects.
        mButtomDialog.setmOnButtomOnItemListener(new ButtomDialog.OnButtomOnItemListener() {
            @Override
            public void ButtomOnItem(int position, View view) {
                if (view == ed_car_message_car_model_number) {
                    AutoModelId = vehiclemodels.get(ed_car_message_car_model_number.getText().toString());
                }

            }
        });

    }

    /**
     * Copies the passed record into the views and into the id and attribute fields; with no record
     * or no AutoInfoJsonObject the form stays empty.
     */
    private void setCarNumToUi() {
        if (mCarMessage != null) {
            et_add_car_number.setText(mCarMessage.getPlateNumber());
            // A null or unmatched getAutoType() leaves every plate button unchecked.
            switch (mCarMessage.getAutoType() == null ? "" : mCarMessage.getAutoType()) {
                case "蓝色车牌":
                    rb_add_car_blue.setChecked(true);
                    break;
                case "黄色车牌":
                    rb_add_car_yellow.setChecked(true);
                    break;
                case "黑色车牌":
                    rb_add_car_black.setChecked(true);
                    break;
                case "白色车牌":
                    rb_add_car_white.setChecked(true);
                    break;
            }
            Res_AutoInfoJsonObject message = mCarMessage.getAutoInfoJsonObject();
            if (message != null) {
                if (message.getAutoBrandId() != null) {
                    AutoBrandId = message.getAutoBrandId();
                    // Fetches this brand's models without opening the picker, so vehiclemodels can
                    // be ready when the model view is tapped.
                    getVehiclemodel(AutoBrandId, false);
                    et_car_message_car_brand.setText(mCarMessage.getBrandName());
                }
                if (message.getAutoModelId() != null) {
                    AutoModelId = message.getAutoModelId();
                    ed_car_message_car_model_number.setText(mCarMessage.getModelName());
                }
                if (message.getAutoYear() != null)
                    ed_car_message_car_autoyear.setText(message.getAutoYear());
                autoDynamicsType = message.getAutoDynamicsType();
                autoBodySize = message.getAutoBodySize();
                autoEmissions = message.getAutoEmissions();
                // The colour code is turned into text and reverse-looked-up in AutoCarColor to get
                // its display name, the same name finishVehicleInfo maps back to a code.
                et_car_message_car_color.setText(HashMapUtil.getKeyByValue(AutoMap.AutoCarColor, "" + message.getAutoBodyColor()));
                ed_car_message_id_code.setText(message.getAutoIdentificationCode());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_car_message_car_brand:
                Intent intent = new Intent(this, CarBrandListActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.ed_car_message_car_model_number:
                // models not loaded yet: fetch them and show the list once they arrive
                if ((vehiclemodels == null || vehiclemodels.size() <= 0)
                        && StringUtils.isEmpty(AutoModelId) && !StringUtils.isEmpty(AutoBrandId)) {
                    getVehiclemodel(AutoBrandId, true);
                } else {
                    // Otherwise shows whatever vehiclemodels currently holds, which is empty when
                    // no brand has been chosen; the picked name becomes AutoModelId through the
                    // listener set in setEvent.
                    mButtomDialog.show(content,
                            ed_car_message_car_model_number, vehiclemodels.keySet()
                                    .toArray(new String[vehiclemodels.keySet().size()]));

                }
                break;
            case R.id.ed_car_message_car_displacement:
                // Offers the years from getYearList and writes the chosen one into the year view.
                mNumberPickerPop.show(v, ed_car_message_car_autoyear, getYearList());
                break;
            case R.id.et_car_message_car_color:
                mButtomDialog.show(v,
                        et_car_message_car_color, AutoMap.AutoCarColor.keySet().toArray(
                                new String[AutoMap.AutoCarColor.keySet().size()]));
                break;

        }
    }

    /**
     * 完善车辆信息
     */
    private void finishVehicleInfo() {
        // Checks run in a fixed order (brand, model, identification code, year, colour) and the
        // first failure toasts and returns, so only one message shows per tap.
        if (AutoBrandId == null) {
            ToastUtil.showShort("请选择车辆品牌");
            return;
        }

        String carYear = ed_car_message_car_autoyear.getText().toString().trim();
        String carIdentification = ed_car_message_id_code.getText().toString().trim();
        String carColor = et_car_message_car_color.getText().toString().trim();
        if (StringUtils.isEmpty(AutoModelId)) {
            ToastUtil.showShort("请选择车辆型号");
            return;
        }
        // The trimmed identification code must be exactly 4 characters, so "AB12" passes while
        // "AB1" and "AB123" are rejected.
        if (StringUtils.isEmpty(carIdentification) || carIdentification.length() != 4) {
            ToastUtil.showShort("请输入正确的车架号");
            return;
        }

        if (StringUtils.isEmpty(carYear)) {
            ToastUtil.showShort("请选择车辆年份");
            return;
        }

        if (StringUtils.isEmpty(carColor)) {
            ToastUtil.showShort("请选择车身颜色");
            return;
        }


        Req_CarMessage mReq_CarMessage = new Req_CarMessage();
        mReq_CarMessage.setAutoId(autoId);
        // The colour display name is mapped back to its code through AutoCarColor and sent as
        // text.
        mReq_CarMessage.setAutoBodyColor("" + AutoMap.AutoCarColor.get(carColor));
        mReq_CarMessage.setAutoBrandId(AutoBrandId);
        mReq_CarMessage.setAutoModelId(AutoModelId);
        mReq_CarMessage.setAutoYear(carYear);
        mReq_CarMessage.setAutoIdentificationCode(carIdentification);

        // Only a successful post closes the screen; on failure the server message is toasted and
        // the form stays for another attempt.
        HttpUtil.post("vehicle/finish_vehicle_info", mReq_CarMessage, new BaseAjaxCallBack() {

            @Override
            public void onSuccess(Res_BaseBean t) {
                finish();
            }

            @Override
            public void onFailure(int status, String msg) {
                ToastUtil.showShort(msg);
            }
        });

    }

    /**
     * Loads the models of one brand into vehiclemodels and, when isShow is true, opens the model
     * picker with them; a null brandId only shows a toast.
     */
    private void getVehiclemodel(String brandId, Boolean isShow) {
        if (brandId == null) {
            ToastUtil.showShort("请先选择车辆品牌");
            return;
        }
        DialogUtil.showLoadingDialog(this, "请稍后");
        HttpUtil.post("vehicle/get_vehiclemodel", new Req_Vehiclebrand(brandId), new BaseAjaxCallBack() {
            @Override
            public void onSuccess(Res_BaseBean t) {
                List<Res_Vehiclebrands> Vehiclebrands = t.getDataList(Res_Vehiclebrands.class);
                // Replaces the map instead of adding to it, so models of a previously chosen brand
                // are dropped.
                vehiclemodels = new HashMap<>();
                for (Res_Vehiclebrands mRes_Vehiclebrands : Vehiclebrands) {
                    vehiclemodels.put(mRes_Vehiclebrands.getName(),
                            mRes_Vehiclebrands.getId());
                }
                // isShow is true only from the model view tap when nothing is loaded; the
                // prefetches in setCarNumToUi and onActivityResult pass false.
                if (isShow)
                    mButtomDialog.show(content,
                            ed_car_message_car_model_number, vehiclemodels.keySet()
                                    .toArray(new String[vehiclemodels.keySet().size()]));
            }

            @Override
            public void onFailure(int status, String msg) {
                ToastUtil.showShort(msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Result code 2 from CarBrandListActivity carries "car_id" and "car_name"; any
                // other result or a null Intent keeps the current brand.
                if (resultCode == 2 && data != null) {
                    AutoBrandId = data.getStringExtra("car_id");
                    et_car_message_car_brand.setText(data.getStringExtra("car_name"));
                    ed_car_message_car_model_number.setText("");
                    getVehiclemodel(AutoBrandId, false);
                    // The model and its derived attributes belonged to the old brand, so they are
                    // cleared and the model must be picked again.
                    AutoModelId = null;
                    autoDynamicsType = -1;
                    autoBodySize = -1;
                    autoEmissions = "";
                }
                break;
        }
    }

    /**
     * Builds the year choices from 1949 up to the current calendar year inclusive: for a current
     * year Y the array has Y - 1948 entries, index 0 holding "1949" and the last holding Y.
     */
    private String[] getYearList() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int thisYear = calendar.get(Calendar.YEAR);
        int oldYear = 1949;
        String[] strings = new String[thisYear - oldYear + 1];
        for (int i = 0; i < thisYear - oldYear + 1; i++) {
            strings[i] = (oldYear + i) + "";
        }
        return strings;
    }


}
