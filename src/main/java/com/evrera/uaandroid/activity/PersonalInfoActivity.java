/*
 * Lets the user view and edit their profile. Name, sex and phone come from the user stored in
 * MApplication. Email, ID type and number, street and address come from a server request. setText
 * fills all of them, once before the request and again after it succeeds. Sex and ID type are
 * picked through ButtomDialog and the phone number through SetPhoneNumActivity. The street is set
 * either by SearchActivity's result or by a PoiInfo posted on EventBus, and the PoiInfo also
 * supplies the region id. save checks the optional fields, turns labels back into codes and posts
 * them, then closes the screen when the server accepts.
 */
package com.evrera.uaandroid.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.hw.common.utils.basicUtils.CheckUtils;
import com.hw.common.utils.basicUtils.StringUtils;
import com.evrera.uaandroid.MApplication;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.myenum.AutoMap;
import com.evrera.uaandroid.bean.req.Req_UserProperties;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.bean.res.Res_User;
import com.evrera.uaandroid.bean.res.Res_UserProperties;
import com.evrera.uaandroid.utils.HashMapUtil;
import com.evrera.uaandroid.utils.HttpUtil;
import com.evrera.uaandroid.utils.ToastUtil;
import com.evrera.uaandroid.view.ButtomDialog;
import com.ypy.eventbus.EventBus;

/**
 * Why & What is 个人信息
 * 
 */
public class PersonalInfoActivity extends BaseActivity  implements View.OnClickListener{

	private EditText et_car_personal_info_idcode;
	private TextView tv_car_personal_info_idtype;
	private TextView et_car_personal_info_road;
	private EditText et_car_personal_info_address;
	private EditText et_car_personal_info_username;
	private TextView  et_car_personal_info_sex;
	private TextView  et_car_personal_info_tel;
	private EditText et_car_personal_info_email;
	private ButtomDialog mButtomDialog;
	/**
	 * This field is static, so properties loaded by an earlier instance are shown by a new
	 * instance's first setText call, before its own request returns.
	 */
	private static Res_UserProperties mUserProperties;
	/**
	 * This holds the postCode of the last PoiInfo received, and stays null until one arrives. save
	 * then uses the fixed region "370200" instead.
	 */
	private String reginId =null;
	/**
	 * This is set only when loading the properties fails, and nothing shown resets it. After that,
	 * save refuses until the activity is recreated.
	 */
	private boolean mPropertiesFailed = false;
	@Override
	protected void init() {
		setTitle("个人信息");
		mButtomDialog = new ButtomDialog(this);
		// Registration here is paired with the unregister call in onDestroy.
		mEventBus = EventBus.getDefault();
		mEventBus.register(this);
	}
	@Override
	protected void initView() {
		addContentView(R.layout.activity_personal_info);
		et_car_personal_info_username = (EditText) findViewById(R.id.et_car_personal_info_username);
		et_car_personal_info_sex = (TextView) findViewById(R.id.et_car_personal_info_sex);
		et_car_personal_info_tel = (TextView) findViewById(R.id.et_car_personal_info_tel);
		et_car_personal_info_email = (EditText) findViewById(R.id.et_car_personal_info_email);
		tv_car_personal_info_idtype = (TextView) findViewById(R.id.tv_car_personal_info_idtype);
		et_car_personal_info_idcode = (EditText) findViewById(R.id.et_car_personal_info_idcode);
		et_car_personal_info_road = (TextView) findViewById(R.id.et_car_personal_info_road);
		et_car_personal_info_address = (EditText) findViewById(R.id.et_car_personal_info_address);
	}
	
	/**
	 * EventBus calls this on the main thread for each posted PoiInfo. It shows the address as the
	 * street and keeps postCode as the region id.
	 */
	public void onEventMainThread(PoiInfo event) {
		et_car_personal_info_road.setText(event.address);
		reginId = event.postCode;
	}

	@Override
	protected void loadData() {
		getUserProperties();
	}

	@Override
	protected void setEvent() {	
		setRightButtonColor("保存", R.color.white);
		setRightButton("保存", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				save();
			}
		});
		tv_car_personal_info_idtype.setOnClickListener(this);
		et_car_personal_info_tel.setOnClickListener(this);
		et_car_personal_info_road.setOnClickListener(this);
		et_car_personal_info_sex.setOnClickListener(this);
	}
	
	private void save() {
		// After a failed load the server-held fields were never filled, so saving is blocked.
		if(mPropertiesFailed){
			ToastUtil.showShort("获取信息失败，请稍后重试");
			return;
		}
		String username = et_car_personal_info_username.getText().toString().trim();
		String  sex =  et_car_personal_info_sex.getText().toString().trim();
		et_car_personal_info_tel.getText().toString().trim();
		String email = et_car_personal_info_email.getText().toString().trim();
		String idtype = tv_car_personal_info_idtype.getText().toString().trim();
		String idcode = et_car_personal_info_idcode.getText().toString().trim();
		String road = et_car_personal_info_road.getText().toString().trim();
		String address = et_car_personal_info_address.getText().toString().trim();
		// The ID number is optional, but when entered it must have at least 6 characters. For
		// example, "12345" is rejected.
		if(!StringUtils.isEmpty(idcode)){
			if(idcode.length()<6){
				ToastUtil.showShort("请输入正确的证件号码");
				return;
			}
		}
		// The email is optional, but when entered it must pass CheckUtils.checkEmail.
		if(!StringUtils.isEmpty(email)){
			if(!CheckUtils.checkEmail(email)){
				ToastUtil.showShort("请输入正确的邮箱");
				return;
			}
		}
		Req_UserProperties UserProperties = new Req_UserProperties();
		UserProperties.setTrueName(username);
		// The label "女" maps to "2" and any other text maps to "1". This matches setText, which
		// shows sex 2 as "女".
		UserProperties.setSex(sex.equals("女")?"2":"1");
		UserProperties.setEmail(email);
		// The shown label is looked up in CertificateTypeMap to get its code. setText does the
		// reverse with HashMapUtil.getKeyByValue.
		UserProperties.setCertificateType(AutoMap.CertificateTypeMap
				.get(idtype));
		UserProperties.setCertificateNumber(idcode);
		UserProperties.setMapStreet(road);
		UserProperties.setMapAddress(address);
		// A region picked through a PoiInfo wins; otherwise the fixed default is sent.
		if(reginId!=null){
			UserProperties.setRegionId(reginId);
		}else{
			UserProperties.setRegionId("370200");
		}
		//发送到服务器
		saveUserProperties(UserProperties);
		
	}

	/**
	 * 保存UserProperties
	 */
	private void saveUserProperties(Req_UserProperties UserProperties) {
		HttpUtil.post("user/finish_user_property", UserProperties, new BaseAjaxCallBack() {
			@Override
			public void onSuccess(Res_BaseBean resBean) {				
				ToastUtil.showShort("恭喜您，修改成功");
				// The screen closes only after the server accepts the save.
				finish();
			}
			@Override
			public void onFailure(int status,String msg) {
				// Status 31 is shown as a request to fill in all the details, and any other
				// failure shows the server message.
				if(status==31){
					ToastUtil.showShort("请输入完整信息");
				}else{
					ToastUtil.showShort(msg);
				}
			}
		});
	}
	/**
	 * 获取UserProperties
	 */
	private void getUserProperties() {
		// The first call shows the stored user and any properties already held in the static field
		// while the request runs.
		setText();		
		HttpUtil.get("user/get_user_property", new BaseAjaxCallBack() {
			@Override
			public void onSuccess(Res_BaseBean resBean) {				
				mUserProperties = resBean.getData(Res_UserProperties.class);
				setText();
			}
			@Override
			public void onFailure(int status,String msg) {	
				// The flag makes save refuse from now on.
				mPropertiesFailed = true;
				ToastUtil.showShort(msg);
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	private EventBus mEventBus;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mEventBus.unregister(this);
	}
	
	private void setText() {
		Res_User user = MApplication.getApplication().getUser_2();
		if(user!=null){
			et_car_personal_info_username.setText(user.getTrueName());
			et_car_personal_info_sex.setText(user.getSex()==2? "女":"男");
			et_car_personal_info_tel.setText(user.getMobileNum());
			// A disabled view receives no clicks. So the phone row opens SetPhoneNumActivity only
			// while the stored number is empty.
			if(!StringUtils.isEmpty(user.getMobileNum())){
				et_car_personal_info_tel.setEnabled(false);
			}else{
				et_car_personal_info_tel.setEnabled(true);
			}
		}
		if(mUserProperties!=null){
			et_car_personal_info_email.setText(mUserProperties.getEmail());
			tv_car_personal_info_idtype.setText(HashMapUtil.getKeyByValue(AutoMap.CertificateTypeMap
					, mUserProperties.getCertificateType()));
			et_car_personal_info_idcode.setText(mUserProperties.getCertificateNumber());
			et_car_personal_info_road.setText(mUserProperties.getMapStreet());
			et_car_personal_info_address.setText(mUserProperties.getMapAddress());
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.et_car_personal_info_sex:
				// This opens the bottom dialog with the AutoMap.SEX entries for the sex view. save
				// later reads the view's text back.
				mButtomDialog.showForKey(content,et_car_personal_info_sex, AutoMap.SEX);
				break;
			case R.id.et_car_personal_info_tel:
				startActivity(SetPhoneNumActivity.class);
				break;
			case R.id.tv_car_personal_info_idtype:
				mButtomDialog.showForKey(content,tv_car_personal_info_idtype, AutoMap.CertificateTypeMap);
				break;
			case R.id.et_car_personal_info_road:
				Intent intent = new Intent(this,SearchActivity.class);
				// Request code 1 is the one onActivityResult checks for.
				startActivityForResult(intent,1);
				break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with result code 1 is handled, and the street is taken from the
		// "key" extra. reginId is left as it was, so the region comes from an earlier PoiInfo or
		// the default.
		if(requestCode==1&&resultCode==1){
			et_car_personal_info_road.setText(data.getStringExtra("key"));
		}
	}
}
