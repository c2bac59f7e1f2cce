/*
 * Screen for reserving a parking space: it loads the user's vehicles over HTTP, gives the list to
 * a popup, and shows one chosen car in a card. The load callback and the item-click handler share
 * res_carMessageList and position. Tapping the card opens the popup, and picking an entry updates
 * position and redraws the card. The confirm button opens a dialog, and confirming it starts
 * ReserveResultActivity. No reservation request is sent from this screen.
 */
package com.evrera.uaandroid.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hw.common.ui.dialog.DialogUtil;
import com.hw.common.ui.dialog.MessageDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.bean.res.Res_CarMessage;
import com.evrera.uaandroid.utils.HttpUtil;
import com.evrera.uaandroid.utils.ImageLoaderConfig;
import com.evrera.uaandroid.utils.OssHelper;
import com.evrera.uaandroid.utils.ToastUtil;
import com.evrera.uaandroid.view.CarListPopupWindow;

import java.util.List;

/**
 * 车位预定页面
 */
public class ReserveParkActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private RelativeLayout rl_car_item_content;
    private Button btn_reserve_park_ok;
    private TextView tv_car_item_carnum;
    private TextView tv_car_item_car_color;
    private TextView tv_car_item_balance;
    private ImageView iv_pay_recharge_carphoto;

    private CarListPopupWindow mCarListPopupWindow;
    private List<Res_CarMessage> res_carMessageList ;
    /**
     * Index into res_carMessageList of the car shown in the card. It is kept across reloads while
     * it is still in range.
     */
    private int position = 0;

    @Override
    protected void init() {
        setTitle("车位预定");
    }

    @Override
    protected void initView() {
        addContentView(R.layout.activity_reserve_park);
        rl_car_item_content = (RelativeLayout) findViewById(R.id.rl_car_item_content);
        btn_reserve_park_ok = (Button) findViewById(R.id.btn_reserve_park_ok);
        tv_car_item_carnum = (TextView) findViewById(R.id.tv_car_item_carnum);
        tv_car_item_car_color = (TextView) findViewById(R.id.tv_car_item_car_color);
        tv_car_item_balance = (TextView) findViewById(R.id.tv_car_item_balance);
        iv_pay_recharge_carphoto = (ImageView) findViewById(R.id.iv_car_item_carphoto);

        mCarListPopupWindow = new CarListPopupWindow(this);
    }

    @Override
    protected void loadData() {
        DialogUtil.showLoadingDialog(this);
        HttpUtil.get("vehicle/find_vehicleinfo", new BaseAjaxCallBack() {
            @Override
            public void onSuccess(Res_BaseBean t) {
                // The list is replaced on every successful load, and the popup and the card then
                // read this same list.
                res_carMessageList = t.getDataList(Res_CarMessage.class);
                //刷新车辆列表数据
                mCarListPopupWindow.refresh(res_carMessageList);
                // An empty list leaves the card showing whatever it showed before.
                if (res_carMessageList.size() > 0) {
                    // A stale index falls back to the first car. For example, position 3 with a
                    // reloaded list of 2 cars shows index 0.
                    if (position >= res_carMessageList.size()) {
                        position = 0;
                    }
                    setItemCar(res_carMessageList.get(position));
                }
            }
            @Override
            public void onFailure(int status, String msg) {
                ToastUtil.showShort(msg);
            }
        });
    }

    /**
     * 设置车辆
     */
    private void setItemCar(Res_CarMessage res_carMessage) {
        // The photo loads asynchronously from the address OssHelper builds from
        // getAutoTitleChart(), using display options from ImageLoaderConfig built around
        // ic_default_car.
        ImageLoader.getInstance().displayImage(OssHelper.getImageUrl(res_carMessage.getAutoTitleChart()), iv_pay_recharge_carphoto, ImageLoaderConfig.getDefaultImage(R.drawable.ic_default_car));
        tv_car_item_carnum.setText(res_carMessage.getPlateNumber());
        tv_car_item_car_color.setText(res_carMessage.getAutoType());
        // The balance is built by string concatenation. For example, an amount of 12.5 shows as
        // "余额 12.5 元".
        tv_car_item_balance.setText("余额 " + res_carMessage.getAmount() + " 元");
    }

    @Override
    protected void setEvent() {
        rl_car_item_content.setOnClickListener(this);
        btn_reserve_park_ok.setOnClickListener(this);
        // onItemClick indexes res_carMessageList directly, so popup positions must match the order
        // of the list passed to refresh().
        mCarListPopupWindow.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reserve_park_ok:
                showDialog();
                break;
            case R.id.rl_car_item_content:
                // The popup is anchored to the tapped card view.
                mCarListPopupWindow.show(v);
                break;
        }
    }

    /**
     * 车辆列表点击事件
     * @param position 选中车辆在列表中的位置
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Storing the index keeps the same car selected if loadData runs again and the index is
        // still in range.
        this.position = position;
        setItemCar(res_carMessageList.get(position));
        mCarListPopupWindow.dismiss();
    }

    private void showDialog() {
        // Declared final because the confirm lambda captures it in order to dismiss it.
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setTitle("是否预约");
        dialog.setMessage("车位将为你保留2个小时，点击确定将开始计费");
        // Only the right button gets a handler. Confirming opens the result screen first and then
        // closes the dialog.
        dialog.setRightBtn("确定", (View.OnClickListener) (v) -> {
            startActivity(ReserveResultActivity.class);
            dialog.dismiss();
        });
        dialog.show();
    }
}
