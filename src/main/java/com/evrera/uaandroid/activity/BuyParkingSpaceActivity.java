/*
 * Lets the user lease a parking space, identified by the intent extra "id", for 1, 3, 6 or 12
 * months, paying through the Alipay or WXPay methods inherited from PayActivity. loadData posts
 * the space id to fetch the four period prices into mRes_amount and the price labels. onResume
 * refetches the user's vehicles and selects the first one, and the car popup lets the user pick
 * another. The large price label follows the chosen period, both through the radio group listener
 * and through clicks on the period labels. The confirm button builds a Req_Pay from the displayed
 * price, the selected vehicle's autoId, the space id and the month count.
 */
package com.evrera.uaandroid.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hw.common.ui.dialog.DialogUtil;
import com.hw.common.utils.basicUtils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.req.Req_Pay;
import com.evrera.uaandroid.bean.req.Req_amount;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.bean.res.Res_CarMessage;
import com.evrera.uaandroid.bean.res.Res_amount;
import com.evrera.uaandroid.utils.HttpUtil;
import com.evrera.uaandroid.utils.ImageLoaderConfig;
import com.evrera.uaandroid.utils.OssHelper;
import com.evrera.uaandroid.utils.ToastUtil;
import com.evrera.uaandroid.view.CarListPopupWindow;

import java.util.List;

/**
 * 车位购买
 */
public class BuyParkingSpaceActivity extends PayActivity implements
		OnClickListener {

	private TextView tv_car_item_carnum;
	private TextView tv_car_item_balance;
	private TextView tv_car_item_car_color;
	private ImageView iv_car_item_carphoto;

	// 支付类型
	private RadioButton rb_buy_parking_space_zhifubao;
	private RadioButton rb_buy_parking_space_weixin;

	private LinearLayout ll_buy_parking_space_weixin, ll_buy_parking_space_zhifubao;

	// 价格
	private TextView tv_buy_parking_place_price;
	private TextView tv_buy_parking_place_month, tv_buy_parking_place_season,
			tv_buy_parking_place_half_year, tv_buy_parking_place_year;

	private RadioButton rb_buy_parking_space_month, rb_buy_parking_space_season,
			rb_buy_parking_space_half_year, rb_buy_parking_space_year;
 
	/**
	 * On confirm, the checked id in the price group decides the month count and the checked id in
	 * the type group decides the payment channel.
	 */
	private RadioGroup rg_buy_parking_space_price,rg_buy_parking_space_type;

	private Button btn_buy_parking_space_ok;

	private RelativeLayout rl_buy_parking_space_choose;

	/**
	 * Holds the user's vehicle list and reports the picked vehicle through the item listener
	 * registered in setEvent.
	 */
	private CarListPopupWindow mCarListPopupWindow;

	/**
	 * The parking space id. It is sent both when fetching prices and as the lease id in the
	 * payment request.
	 */
	private String id;

	/**
	 * The currently selected vehicle. It is null when the user has none, and a null value (or an
	 * empty autoId) blocks payment.
	 */
	private Res_CarMessage mRes_CarMessage;
	private Res_amount mRes_amount;

	@Override
	protected void init() {
		mCarListPopupWindow = new CarListPopupWindow(this);
		id = getIntent().getStringExtra("id");
		// Created empty so that clicking a period label before the price request returns still has
		// an object to read from.
		mRes_amount = new Res_amount();
	}

	@Override
	protected void initView() {
		addContentView(R.layout.activity_buy_parking_space);
		setTitle("车位购买");

		tv_car_item_balance = (TextView) findViewById(R.id.tv_car_item_balance);// 余额
		tv_car_item_carnum = (TextView) findViewById(R.id.tv_car_item_carnum);// 车牌号
		tv_car_item_car_color = (TextView) findViewById(R.id.tv_car_item_car_color);// 颜色
		iv_car_item_carphoto = (ImageView) findViewById(R.id.iv_car_item_carphoto);// 车图片

		// 支付类型
		rb_buy_parking_space_zhifubao = (RadioButton) findViewById(R.id.rb_buy_parking_space_zhifubao);
		rb_buy_parking_space_weixin = (RadioButton) findViewById(R.id.rb_buy_parking_space_weixin);
		
		ll_buy_parking_space_weixin = (LinearLayout) findViewById(R.id.ll_buy_parking_space_weixin);
		ll_buy_parking_space_zhifubao = (LinearLayout)findViewById(R.id.ll_buy_parking_space_zhifubao);
		

		// 价格
		tv_buy_parking_place_price = (TextView) findViewById(R.id.tv_buy_parking_place_price);// 需要付的钱
		tv_buy_parking_place_month = (TextView) findViewById(R.id.tv_buy_parking_place_month);// 一个月
		tv_buy_parking_place_season = (TextView) findViewById(R.id.tv_buy_parking_place_season);// 三个月
		tv_buy_parking_place_half_year = (TextView) findViewById(R.id.tv_buy_parking_place_half_year);// 半年
		tv_buy_parking_place_year = (TextView) findViewById(R.id.tv_buy_parking_place_year);// 一年

		rb_buy_parking_space_month = (RadioButton) findViewById(R.id.rb_buy_parking_space_month);
		rb_buy_parking_space_season = (RadioButton) findViewById(R.id.rb_buy_parking_space_season);
		rb_buy_parking_space_half_year = (RadioButton) findViewById(R.id.rb_buy_parking_space_half_year);
		rb_buy_parking_space_year = (RadioButton) findViewById(R.id.rb_buy_parking_space_year);

		rg_buy_parking_space_price = (RadioGroup) findViewById(R.id.rg_buy_parking_space_price);
		rg_buy_parking_space_type = (RadioGroup) findViewById(R.id.rg_buy_parking_space_type);

		btn_buy_parking_space_ok = (Button) findViewById(R.id.btn_buy_parking_space_ok);// 确认支付

		rl_buy_parking_space_choose = (RelativeLayout) findViewById(R.id.rl_buy_parking_space_choose);

	}
	


	@Override
	protected void onResume() {
		// Vehicles are refetched on every resume, so a car added in AddCarActivity shows up on
		// return. The selection also resets to the first vehicle each time.
		super.onResume();
		//设置车辆信息
		HttpUtil.get("vehicle/find_vehicleinfo", new BaseAjaxCallBack() {
			@Override
			public void onSuccess(Res_BaseBean t) {
				List<Res_CarMessage> mRes_CarMessages = t.getDataList(Res_CarMessage.class);
				if(mRes_CarMessages != null && mRes_CarMessages.size()>0){
					mRes_CarMessage = mRes_CarMessages.get(0);
					setRes_CarMessage(mRes_CarMessages.get(0));
				}else{
					setRes_CarMessage(null);
				}
				// The popup receives the whole list, even when it is null or empty.
				mCarListPopupWindow.refresh(mRes_CarMessages);
			}
			
			@Override
			public void onFailure(int status, String msg) {
				// On failure the screen falls back to the no-vehicle state, which also clears the
				// selected vehicle.
				setRes_CarMessage(null);
			}
		});
	}
	 
	@Override
	protected void loadData() {
		DialogUtil.showLoadingDialog(this);
		// 车位费率
		HttpUtil.post("parkingLot/affirm_amount", new Req_amount(id),
				new BaseAjaxCallBack() {
					@Override
					public void onSuccess(Res_BaseBean t) {
						mRes_amount =  t.getData(Res_amount.class);
						//设置价格
						tv_buy_parking_place_price.setText(mRes_amount.getOneMonth());
						
						tv_buy_parking_place_month.setText(mRes_amount.getOneMonth());
						tv_buy_parking_place_season.setText(mRes_amount.getThreeMonth());
						tv_buy_parking_place_half_year.setText(mRes_amount.getSixMonth());
						tv_buy_parking_place_year.setText(mRes_amount.getTwelveMonth());
						
						showContent();
					}
					@Override
					public void onFailure(int status, String msg) {
						// Without prices the screen shows only the no-data view.
						showNoData("暂无信息");
					}
				});
	}

	@Override
	protected void setEvent() {
		ll_buy_parking_space_weixin.setOnClickListener(this);
		ll_buy_parking_space_zhifubao.setOnClickListener(this);
		
		tv_buy_parking_place_month.setOnClickListener(this);
		tv_buy_parking_place_season.setOnClickListener(this);
		tv_buy_parking_place_half_year.setOnClickListener(this);
		tv_buy_parking_place_year.setOnClickListener(this);
		
		btn_buy_parking_space_ok.setOnClickListener(this);
		// setRes_CarMessage replaces this listener once the vehicle request finishes. The tap then
		// opens the popup when a vehicle exists, or opens AddCarActivity when there is none.
		rl_buy_parking_space_choose.setOnClickListener(this);
		
		mCarListPopupWindow.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mRes_CarMessage  = (Res_CarMessage) parent.getItemAtPosition(position);
		
				// The field is assigned on the line above because setRes_CarMessage writes the
				// field only in its null branch.
				setRes_CarMessage(mRes_CarMessage);
				
				mCarListPopupWindow.dismiss();
			}
		});
		  
		// Keeps the large price in sync whenever a period radio is checked, including when onClick
		// checks it programmatically.
		rg_buy_parking_space_price.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_buy_parking_space_month:
					tv_buy_parking_place_price.setText(tv_buy_parking_place_month.getText().toString());
					break;
				case R.id.rb_buy_parking_space_season:
					tv_buy_parking_place_price.setText(tv_buy_parking_place_season.getText().toString());
					break;
				case R.id.rb_buy_parking_space_half_year:
					tv_buy_parking_place_price.setText(tv_buy_parking_place_half_year.getText().toString());
					break;
				case R.id.rb_buy_parking_space_year:
					tv_buy_parking_place_price.setText(tv_buy_parking_place_year.getText().toString());
					break;
				}
			}
		});
	}

	/**
	 * The parameter shadows the field. Both non-null callers assign the field before calling, and
	 * only the null branch clears it here.
	 */
	private void setRes_CarMessage(final Res_CarMessage mRes_CarMessage) {
		if(mRes_CarMessage != null){
			tv_car_item_carnum.setText(mRes_CarMessage.getPlateNumber());
			tv_car_item_balance.setText(mRes_CarMessage.getAmount());
			tv_car_item_car_color.setText(mRes_CarMessage.getAutoType());

			ImageLoader.getInstance().displayImage(
					OssHelper.getImageUrl(mRes_CarMessage.getAutoTitleChart()),
					iv_car_item_carphoto,
					ImageLoaderConfig.getDefaultImage(R.drawable.ic_default_car));

			// The choose-row listener is swapped according to whether a vehicle exists.
			rl_buy_parking_space_choose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mCarListPopupWindow.show(v);
				}
			});
		}else{
			this.mRes_CarMessage = null;
			tv_car_item_carnum.setText("点击添加车辆");
			tv_car_item_car_color.setText("");
			tv_car_item_balance.setText("");
			iv_car_item_carphoto.setImageResource(R.drawable.ic_default_car);
			rl_buy_parking_space_choose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(AddCarActivity.class);
				}
			});
		}
	}

	// 点击事件
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rl_buy_parking_space_choose:// 选择车辆
			mCarListPopupWindow.show(v);
			break;
		// Checking the radio fires the group listener, which sets the same price text. The
		// explicit setText then uses the fetched amount directly.
		case R.id.tv_buy_parking_place_month:
			rb_buy_parking_space_month.setChecked(true);
			tv_buy_parking_place_price.setText(mRes_amount.getOneMonth());
			break;
		case R.id.tv_buy_parking_place_season:
			rb_buy_parking_space_season.setChecked(true);
			tv_buy_parking_place_price.setText(mRes_amount.getThreeMonth());
			break;
		case R.id.tv_buy_parking_place_half_year:
			rb_buy_parking_space_half_year.setChecked(true);
			tv_buy_parking_place_price.setText(mRes_amount.getSixMonth());
			break;
		case R.id.tv_buy_parking_place_year:
			rb_buy_parking_space_year.setChecked(true);
			tv_buy_parking_place_price.setText(mRes_amount.getTwelveMonth());
			break;
		// The whole payment row is clickable, and a click checks the radio inside it.
		case R.id.ll_buy_parking_space_zhifubao:// 支付宝
			rb_buy_parking_space_zhifubao.setChecked(true);
			break;
		case R.id.ll_buy_parking_space_weixin:// 微信
			rb_buy_parking_space_weixin.setChecked(true);
			break;
		case R.id.btn_buy_parking_space_ok:
			if(mRes_CarMessage ==null || StringUtils.isEmpty(mRes_CarMessage.getAutoId())){
				ToastUtil.showShort("请添加车辆");
				return;
			}
			// This is the month count sent as the rent period, not an amount. For example, the
			// season radio gives "3" and the season label's text as the amount. It stays "" if no
			// period radio is checked.
			String price = "";
			switch (rg_buy_parking_space_price.getCheckedRadioButtonId()) {
			case R.id.rb_buy_parking_space_month:
				price = "1";
				// The display is reset from the period label so that the amount read below matches
				// the chosen period.
				tv_buy_parking_place_price.setText(tv_buy_parking_place_month.getText().toString());
				break;
			case R.id.rb_buy_parking_space_season:
				price = "3";
				tv_buy_parking_place_price.setText(tv_buy_parking_place_season.getText().toString());
				break;
			case R.id.rb_buy_parking_space_half_year:
				price = "6";
				tv_buy_parking_place_price.setText(tv_buy_parking_place_half_year.getText().toString());
				break;
			case R.id.rb_buy_parking_space_year:
				price = "12";
				tv_buy_parking_place_price.setText(tv_buy_parking_place_year.getText().toString());
				break;
			}

			// The amount comes from the displayed text, trimmed, so it is whatever the label last
			// showed.
			Req_Pay Req_Pay = new Req_Pay(tv_buy_parking_place_price.getText().toString().trim(), mRes_CarMessage.getAutoId());
			Req_Pay.setParkingLeaseInfoId(id);//车位id
			Req_Pay.setRentMonth(price);//租
			Req_Pay.setRechargeType(1);//购买
			// If neither payment radio is checked, the request is built but never sent.
			switch (rg_buy_parking_space_type.getCheckedRadioButtonId()) {
			case R.id.rb_buy_parking_space_zhifubao:// 支付宝
				Alipay(Req_Pay);
				break;
			case R.id.rb_buy_parking_space_weixin:// 微信
				WXPay(Req_Pay);
				break;
			}
			break;
		}
	}
}
