/*
 * Shows the user's vehicles and routes taps on each one to detail, query, owner-certification,
 * parking-record and delete actions. The list is fetched from "vehicle/find_vehicleinfo" in every
 * onResume, so it refreshes when the user returns from adding or editing a car. A successful
 * unbind fetches it again. The adapter reports taps through OnCarListClick with a type code that
 * picks the action.
 */
package com.evrera.uaandroid.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hw.common.ui.dialog.DialogUtil;
import com.hw.common.ui.dialog.MessageDialog;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.adapter.CarListAdapter;
import com.evrera.uaandroid.bean.req.Req_DeleteCar;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.bean.res.Res_CarMessage;
import com.evrera.uaandroid.utils.HttpUtil;
import com.evrera.uaandroid.utils.ToastUtil;

/**
 * 我的车辆
 */
public class CarListActivity extends BaseActivity implements CarListAdapter.OnCarListClickListener,AdapterView.OnItemLongClickListener{
	private ListView lv_carlist_content;
	private CarListAdapter mCarListAdapter;
	@Override
	protected void init() {
		setTitle("我的车辆");
		mCarListAdapter = new CarListAdapter(this);
	}

	@Override
	protected void initView() {
		addContentView(R.layout.activity_car_list);
		lv_carlist_content = (ListView) findViewById(R.id.lv_carlist_content);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in loadData means every return to this screen, such as after
		// AddCarActivity, shows current data.
		loadCar();
	}

	private void loadCar(){
		HttpUtil.get("vehicle/find_vehicleinfo", new BaseAjaxCallBack() {
			@Override
			public void onSuccess(Res_BaseBean t) {
				showContent();
				mCarListAdapter.refresh(t.getDataList(Res_CarMessage.class));
			}
			@Override
			public void onFailure(int status, String msg) {
				// The error view's click handler calls loadCar again, so the user can retry a
				// failed fetch.
				showError("暂无信息", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadCar();
					}
				});
			}
		});
	}
	
	@Override
	protected void loadData() {
		DialogUtil.showLoadingDialog(this);
	}

	@Override
	protected void setEvent() {
		// Uses lv_carlist_content, so initView must run before this method; otherwise the list
		// view is still null.
		lv_carlist_content.setAdapter(mCarListAdapter);
		mCarListAdapter.setOnCarListClickListener(this);
		setRightButton("添加车辆", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(AddCarActivity.class);
			}
		});
		setRightButtonColor("添加车辆", R.color.white);
	}
	@Override
	public void OnCarListClick(Res_CarMessage carMessage,int type) {
		Bundle bundle = new Bundle();
		switch (type) {
		case 0:
			bundle = new Bundle();
			bundle.putString("id", carMessage.getAutoId());
			bundle.putInt("activityType", 0);
			bundle.putSerializable("carMessage", carMessage);
			startActivity(CarMessageActivity.class, bundle);
			break;
		case 1:
			startActivity(QueryCarInfoActivity.class);
			break;
		case 2:
			// Certification opens only for a vehicle with an auto-info object; otherwise the tap
			// is ignored.
			if(carMessage.getAutoInfoJsonObject() != null){
				bundle = new Bundle();
				bundle.putString("id", carMessage.getAutoId());
				startActivity(OwnerCertifyActivity.class,bundle);	
			}
			break;
		case 3:
			bundle = new Bundle();
			bundle.putString("vehicleId", carMessage.getAutoId());
			startActivity(ParkingRecordActivity.class, bundle);
			break;
		case 4:
			// Copied to a final local so the dialog's click handler can use it.
			final Res_CarMessage mRes_CarMessage = carMessage;
			final MessageDialog dialog = new MessageDialog(this);
			dialog.setMessage("是否删除当前车辆？");
			dialog.setRightBtn("是", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delete(mRes_CarMessage);
					dialog.dismiss();
				}
			});
			dialog.setLeftBtn("否", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			break;
		default:
			break;
		}
	}
	private void delete(Res_CarMessage mRes_CarMessage) {
		DialogUtil.showLoadingDialog(mContext, "请稍后..");
		// On success the list is fetched again instead of the row being removed locally. On
		// failure only the server message is shown, and the list stays unchanged.
		HttpUtil.post("vehicle/unbund_vehicle_from_user", new Req_DeleteCar(mRes_CarMessage.getAutoId()), new BaseAjaxCallBack() {
			@Override
			public void onSuccess(Res_BaseBean t) {
				loadCar();
			}
			@Override
			public void onFailure(int status, String msg) {
				ToastUtil.showShort(msg);
			}
		});
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		
		// Returning false leaves the long press unconsumed, so no long-press action happens here.
		return false;
	}
}
