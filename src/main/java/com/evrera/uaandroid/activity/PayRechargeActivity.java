/*
 * Lets the user top up a car's account from a card that shows one of their vehicles and a choice
 * of two payment methods. Each onResume fetches the vehicle list, refreshes the popup and shows
 * the car at position, with an add-car prompt when there are none or the request fails. setItemCar
 * also stores the car's id in objectId and swaps the card's click listener. The visibility of the
 * two tick views is the only record of the chosen method. The pay button builds a Req_Pay from the
 * entered amount and objectId and passes it to Alipay or WXPay, which this class does not define
 * and so come from PayActivity.
 */
package com.evrera.uaandroid.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hw.common.ui.dialog.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.req.Req_Pay;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.bean.res.Res_CarMessage;
import com.evrera.uaandroid.utils.HttpUtil;
import com.evrera.uaandroid.utils.ImageLoaderConfig;
import com.evrera.uaandroid.utils.OssHelper;
import com.evrera.uaandroid.utils.TextUtil;
import com.evrera.uaandroid.view.CarListPopupWindow;

import java.util.List;

/**
 * Why & What is 充值界面
 * 
 */
public class PayRechargeActivity extends PayActivity implements View.OnClickListener {

	private TextView	tv_pay_recharge_zhifubao;
	private TextView	tv_pay_recharge_weixin;
	/**
	 * These two ticks are kept so that one is visible at a time by onClick, and getPayType reads
	 * the choice back from their visibility.
	 */
	private TextView	tv_pay_recharge_zhifubao_tick;
	private TextView	tv_pay_recharge_weixin_tick;
	private TextView	tv_car_item_carnum;
	private TextView	tv_car_item_car_color;
	private TextView	tv_car_item_balance;
	private Button		btn_pay_recharge_pay;
	private ImageView	iv_pay_recharge_carphoto;
	private EditText	et_pay_recharge_sun;
	private RelativeLayout		rl_pay_recharge_weixin;
	private RelativeLayout		rl_pay_recharge_zhifubao;
	/**
	 * The popup lists the fetched cars; it is refreshed on every load, and picking an entry calls
	 * the listener set in setEvent.
	 */
	private CarListPopupWindow mCarListPopupWindow;
	private RelativeLayout  rl_pay_recharge_content;


	@Override
	protected void init() {
		setTitle("缴费充值");
	}

	@Override
	protected void initView() {
		addContentView(R.layout.activity_pay_recharge);
		tv_pay_recharge_zhifubao = (TextView) findViewById(R.id.tv_pay_recharge_zhifubao);
		tv_pay_recharge_weixin = (TextView) findViewById(R.id.tv_pay_recharge_weixin);
		tv_pay_recharge_zhifubao_tick = (TextView) findViewById(R.id.tv_pay_recharge_zhifubao_tick);
		tv_pay_recharge_weixin_tick = (TextView) findViewById(R.id.tv_pay_recharge_weixin_tick);
		tv_car_item_carnum = (TextView) findViewById(R.id.tv_car_item_carnum);
		tv_car_item_car_color = (TextView) findViewById(R.id.tv_car_item_car_color);
		tv_car_item_balance = (TextView) findViewById(R.id.tv_car_item_balance);
		rl_pay_recharge_weixin = (RelativeLayout) findViewById(R.id.rl_pay_recharge_weixin);
		rl_pay_recharge_zhifubao = (RelativeLayout) findViewById(R.id.rl_pay_recharge_zhifubao);
		btn_pay_recharge_pay = (Button) findViewById(R.id.btn_pay_recharge_pay);
		rl_pay_recharge_content = (RelativeLayout) findViewById(R.id.rl_pay_recharge_content);
		iv_pay_recharge_carphoto = (ImageView) findViewById(R.id.iv_car_item_carphoto);
		et_pay_recharge_sun = (EditText) findViewById(R.id.et_pay_recharge_sun);
		TextUtil.setIconText(tv_pay_recharge_zhifubao, R.string.icon_zhifubao);
		TextUtil.setIconText(tv_pay_recharge_weixin, R.string.icon_weixin);
		TextUtil.setIconText(tv_pay_recharge_zhifubao_tick, R.string.icon_remind_tick);
		TextUtil.setIconText(tv_pay_recharge_weixin_tick, R.string.icon_remind_tick);
		// The popup must exist before setEvent registers its item listener and before onResume
		// refreshes it.
		mCarListPopupWindow = new CarListPopupWindow(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so coming back from AddCarActivity or another screen reloads
		// the cars and their balances.
		DialogUtil.showLoadingDialog(this);
		HttpUtil.get("vehicle/find_vehicleinfo", new BaseAjaxCallBack() {
			
			@Override
			public void onSuccess(Res_BaseBean resBean) {
				// The whole list is replaced on each load, and the popup gets the same list.
				res_carMessageList = resBean.getDataList(Res_CarMessage.class);
				mCarListPopupWindow.refresh(res_carMessageList);
				if(res_carMessageList.size()>0){
					// Shows the car at the last index picked in the popup, which starts at 0 and
					// goes back to 0 when the list no longer reaches that index.
					if(position>=res_carMessageList.size()){
						position = 0;
					}
					setItemCar(res_carMessageList.get(position));
				}else{
                  // With no cars the card turns into an add-car prompt and objectId becomes empty.
                  setItemCar(null);
				}
			}
			@Override
			public void onFailure(int status,String msg) {
				// A failed request is treated like an empty list.
				setItemCar(null);
			}
		});
	}
	
	/**
	 * This fills the card from one vehicle, or clears it when given null. It sets objectId, which
	 * the pay button sends, and replaces the card's click listener: it opens the popup when a car
	 * is given and AddCarActivity when null is given.
	 */
	private void setItemCar(Res_CarMessage res_carMessage) {
		if(res_carMessage!=null){
			ImageLoader.getInstance().displayImage(OssHelper.getImageUrl(res_carMessage.getAutoTitleChart()),
					iv_pay_recharge_carphoto, ImageLoaderConfig.getDefaultImage(R.drawable.ic_default_car));
			tv_car_item_carnum.setText(res_carMessage.getPlateNumber());
			tv_car_item_car_color.setText(res_carMessage.getAutoType());
			// For example, an amount of 12.5 shows as "余额 12.5 元".
			tv_car_item_balance.setText("余额 "+res_carMessage.getAmount()+" 元");
			objectId = res_carMessage.getAutoId();
			// This replaces the listener set in setEvent, so once a car is shown a tap opens the
			// popup even when there is only one car.
			rl_pay_recharge_content.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mCarListPopupWindow.show(v);
				}
			});
		}else{
			tv_car_item_carnum.setText("点击添加车辆");
			tv_car_item_car_color.setText("");
			tv_car_item_balance.setText("");
			iv_pay_recharge_carphoto.setImageResource(R.drawable.ic_default_car);
			// An empty id is what the pay request carries while no car is shown.
			objectId = "";
			rl_pay_recharge_content.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(AddCarActivity.class);
				}
			});
		}
	}

	private List<Res_CarMessage> res_carMessageList;
	/**
	 * This is the index into res_carMessageList of the shown car, and it is kept across reloads on
	 * resume.
	 */
	private int position = 0;//选中的车
	private String objectId = "";
	/**
	 * Nothing is loaded here, because the car list is fetched in onResume instead.
	 */
	@Override
	protected void loadData() {
		
	}

	@Override
	protected void setEvent() {
		// The right button opens AccountRechargeActivity.
		setRightButton("其它车辆", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(AccountRechargeActivity.class);
			}
		});
		mCarListPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {  

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos,  
                    long id) {  
            	// The stored index lets the next reload in onResume show the same car if the list
            	// is still long enough.
            	position = pos;
            	setItemCar(res_carMessageList.get(position));
            	mCarListPopupWindow.dismiss();
            }  
        });
		rl_pay_recharge_weixin.setOnClickListener(this);
		rl_pay_recharge_zhifubao.setOnClickListener(this);
		btn_pay_recharge_pay.setOnClickListener(this);
		// setItemCar replaces this listener once the first car load returns. Until then, taps
		// reach onClick, which opens the popup only when more than one car is loaded.
		rl_pay_recharge_content.setOnClickListener(this);
		// doubleTextWatcher is not declared in this class, so it comes from PayActivity.
		et_pay_recharge_sun.addTextChangedListener(doubleTextWatcher);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_pay_recharge_content:
			// The popup opens only when the list holds at least two cars, and it is anchored to
			// ll_pay_recharge_content.
			if((res_carMessageList!=null)&&(res_carMessageList.size()>1)){
			  mCarListPopupWindow.show(findViewById(R.id.ll_pay_recharge_content));
			}
			break;
		case R.id.rl_pay_recharge_zhifubao:
			tv_pay_recharge_zhifubao_tick.setVisibility(View.VISIBLE);
			tv_pay_recharge_weixin_tick.setVisibility(View.GONE);
			break;
		case R.id.rl_pay_recharge_weixin:
			tv_pay_recharge_zhifubao_tick.setVisibility(View.GONE);
			tv_pay_recharge_weixin_tick.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_pay_recharge_pay:
			// The amount is the trimmed input. objectId is an empty string while no car is
			// shown.
			Req_Pay req_Pay = new Req_Pay(et_pay_recharge_sun.getText().toString().trim(),objectId);
			// If getPayType returns anything other than 1 or 2, no payment is started.
			if (getPayType() == 1) {
				Alipay(req_Pay);
			} else if (getPayType() == 2) {
				WXPay(req_Pay);
			}
			break;
		default:
			break;
		}
	}

	/** 1为支付宝，2为微信 */
	private int getPayType() {
		// Alipay tick visible gives 1, else a visible WeChat tick gives 2, else 1. So when neither
		// tick is visible, Alipay is used.
		return tv_pay_recharge_zhifubao_tick.getVisibility() == View.VISIBLE ? 1 : (tv_pay_recharge_weixin_tick
				.getVisibility() == View.VISIBLE ? 2 : 1);
	}
}
