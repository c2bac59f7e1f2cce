/*
 * Shows the traffic-violation records for one vehicle whose plate number and code arrive as intent
 * extras. loadData puts up the empty state and then calls getBreakRules, which sends a GET to the
 * violation server. myAjaxCallBack closes the loading dialog, parses the JSON reply and routes it
 * to onSuccess or onFailure. Those either fill the list adapter or show a toast.
 */
package com.evrera.uaandroid.activity;

import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.hw.common.ui.dialog.DialogUtil;
import com.hw.common.utils.basicUtils.MLogUtil;
import com.hw.common.web.FastHttp;
import com.hw.common.web.ResponseEntity;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.adapter.BreakRulesAdapter;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.bean.res.Res_BreakRules;
import com.evrera.uaandroid.utils.ToastUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 车辆违章查询点击进入
 */
public class BreakRulesActivity extends BaseActivity {

	private ListView lv_break_rules_content;
	
	private BreakRulesAdapter adapter;
	
	private List<Res_BreakRules> breakRules;

	private String carNumber;

	private String carCode;
	
	@Override
	protected void init() {
		adapter = new  BreakRulesAdapter(this);
		setTitle("违章查询");
	}

	@Override
	protected void initView() {
		addContentView(R.layout.activity_break_rules);
		lv_break_rules_content= (ListView) findViewById(R.id.lv_break_rules_content);
		// 隐藏 定义认证
		findViewById(R.id.tv_car_item_auth).setVisibility(View.GONE);
		lv_break_rules_content.setAdapter(adapter);
	}

	@Override
	protected void loadData() {
		// The empty state is shown first and is only replaced when at least one record comes back.
		showNoData("暂无违章信息");
		carNumber = getIntent().getStringExtra("car_number");
		carCode = getIntent().getStringExtra("car_code");
		getBreakRules();
	}

	@Override
	protected void setEvent() {

	}

	/**
	 * 获取数据
	 */
	private void getBreakRules() {
		DialogUtil.showLoadingDialog(BreakRulesActivity.this, "加载中..");
		// Both car values are URI-encoded, so characters such as a Chinese plate prefix are
		// percent-encoded before being placed in the query string.
		String url = getString(R.string.violation_server) + "queryindex.aspx?userid=xxx&userpwd=bbb&carnumber=" + Uri.encode(carNumber) + "&carcode=" + Uri.encode(carCode) + "&cardriver=8888";
		FastHttp.ajaxGet(url,new myAjaxCallBack(){

			@Override
			public void onSuccess(Res_BaseBean t) {
				// Rows are read from the "Records" array of the reply.
				breakRules = t.getDataList(Res_BreakRules.class,"Records");
				if(breakRules == null){
					ToastUtil.showShort("暂无数据数据");
				}else{
					// The adapter is refreshed even with an empty list, which clears earlier rows
					// while the no-data view stays visible.
					if (breakRules.size() > 0) showContent();
					adapter.refresh(breakRules);
				}
			}
			
			@Override
			public void onFailure(int status,String msg) {
				ToastUtil.showShort("数据返回失败");
			}
			
		});
		
	}
	
	/**
	 * Sits between the HTTP layer and the anonymous callbacks, turning a raw response into a
	 * single onSuccess or onFailure call.
	 */
	abstract class myAjaxCallBack extends BaseAjaxCallBack{

		@Override
		public void callBack(ResponseEntity status) {

			MLogUtil.e("返回数据：  " + status.toString());
			DialogUtil.dismissLoadingDialog();
			
			// A status of -1 means there was no response at all, and it is reported as -404.
			if (status.getStatus() == -1){
				onFailure(-404, "网络连接失败，请检查网络");
			} else {
				
				this.getResponse(status);
				
				try {
					JSONObject resultJSON = new JSONObject(status.getContentAsString());
 					// ErrorCode is converted with toString, so both a JSON number 0 and a string
 					// "0" count as success. A missing key throws and lands in the catch block as
 					// -999.
 					int statusCode = Integer.valueOf(resultJSON.get("ErrorCode").toString());
					if (statusCode == 0) {// 请求成功
 						onSuccess(new Res_BaseBean(resultJSON));
					} else {// 请求失败
						String message = resultJSON.get("message").toString();
 						onFailure(statusCode, message);
					}
				} catch (Exception e) {
					MLogUtil.e("Exception " + e.toString());
					// Covers any parse problem, including an error reply that has no "message"
					// field.
					onFailure(-999, "接收数据异常");
				}
			}
		}
	}
}
