/*
 * Shows a city list that is sorted by pinyin and loaded from a cached JSON string in shared
 * preferences, or fetched from "parkingLot/find_region" and cached when that string is empty. The
 * full list lives in `list`; the search box and the letter sidebar only change what the adapter
 * shows. Tapping a city, or the header that shows the application's located city, calls loadPark.
 * loadPark stores that city's parking lots in the application database and finishes with a result
 * whose form depends on activityType.
 */
package com.evrera.uaandroid.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hw.common.ui.dialog.DialogUtil;
import com.hw.common.utils.basicUtils.SharedPreferenceUtil;
import com.hw.common.utils.basicUtils.StringUtils;
import com.evrera.uaandroid.MApplication;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.adapter.CityListAdapter;
import com.evrera.uaandroid.bean.req.Req_Region;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.bean.res.Res_LocateCity;
import com.evrera.uaandroid.bean.res.Res_ParkingLot;
import com.evrera.uaandroid.utils.CharacterParser;
import com.evrera.uaandroid.utils.HttpUtil;
import com.evrera.uaandroid.utils.PinyinComparator;
import com.evrera.uaandroid.utils.TextUtil;
import com.evrera.uaandroid.view.SideBar;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 城市列表
 *
 */
public class CityListActivity extends BaseActivity {
	private ListView lv_city_list;
	private SideBar sidebar;
	private TextView tv_dialog_city_list, tv_city_list_name;
	private EditText btn_locate_city_search;
	private CharacterParser characterParser; // 汉字转换成拼音的类
	private PinyinComparator pinyinComparator; // 根据拼音来排列ListView里面的数据类
	private CityListAdapter cityListAdapter;
	/**
	 * Full sorted city list, null until loadLocalData parses the cache; search filters build new
	 * lists from it and never change it.
	 */
	private List<Res_LocateCity> list;
	/**
	 * Read from the launching intent, default 0; in loadPark, 0 saves the city and returns code
	 * 1002, and any other value returns code 2 with the region id and city name as extras.
	 */
	private int activityType=0;
	@Override
	protected void init() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		cityListAdapter=new CityListAdapter(this);
		activityType=getIntent().getIntExtra("activityType", 0);
	}

	@Override
	protected void initView() {
		addContentView(R.layout.activity_city_list);
		setTitle("城市定位");
		lv_city_list = (ListView) findViewById(R.id.lv_city_list);
		sidebar = (SideBar) findViewById(R.id.sidebar);
		tv_dialog_city_list = (TextView) findViewById(R.id.tv_dialog_city_list);
		tv_city_list_name = (TextView) findViewById(R.id.tv_city_list_name);
		btn_locate_city_search = (EditText) findViewById(R.id.btn_locate_city_search);
		sidebar.setTextView(tv_dialog_city_list);

	}

	/**
	 * Returns false only when no cached JSON string exists. Otherwise it parses the string, fills
	 * each city's full pinyin, abbreviation and group letter, sorts the list, binds the adapter
	 * and dismisses the loading dialog.
	 */
	private Boolean loadLocalData() {
		boolean result = true;
		String jsonCityList = SharedPreferenceUtil.getSharedPreString(mContext, "Res_LocateCityList");
		if (StringUtils.isEmpty(jsonCityList)) {
			result = false;
		} else {
			list = TextUtil.getJsonList(Res_LocateCity.class, jsonCityList);
			for (Res_LocateCity locateCity : list) {
				// 汉字转换成拼音
				String pinyin = "";
				String firstLetter = "";
				// If pinyin conversion throws or yields an empty string (substring then throws),
				// firstLetter stays "" and the city falls into the "#" group below; the
				// abbreviation may then stay unset.
				try {
					pinyin = characterParser.getSelling(locateCity.getName());
					locateCity.setAllLetter(pinyin);
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < locateCity.getName().length(); i++) {
						String str = String.valueOf(locateCity.getName().charAt(i));
						// A trailing 市 contributes no letter, so a three-character name ending in
						// 市 gives a two-letter abbreviation.
						if (i == locateCity.getName().length()-1&&String.valueOf(locateCity.getName().charAt(i)).equals("市")) {
							continue;
						}
						sb.append(characterParser.getSelling(str).charAt(0));
					}

					locateCity.setAllfirstLetter(sb.toString());
					firstLetter = pinyin.substring(0, 1).toUpperCase();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 正则表达式，判断首字母是否是英文字母
				if (firstLetter.matches("[A-Z]")) {
					locateCity.setFirstLetter(firstLetter.toUpperCase());
				} else {
					locateCity.setFirstLetter("#");
				}
			}
			// 根据a-z进行排序源数据
			Collections.sort(list, pinyinComparator);
			cityListAdapter.updateListView(list);
			// The adapter is attached again on each call, so this also runs after the network path
			// calls loadLocalData a second time.
			lv_city_list.setAdapter(cityListAdapter);
			DialogUtil.dismissLoadingDialog();
		}
		return result;
	}

	@Override
	protected void loadData() {
		DialogUtil.showLoadingDialog(this);
		// On the cache path, loadLocalData already dismissed the loading dialog; on the network
		// path, the reload in onSuccess dismisses it.
		if (!loadLocalData()) {
			HttpUtil.get("parkingLot/find_region", new BaseAjaxCallBack() {

				@Override
				public void onSuccess(Res_BaseBean t) {
					// The response is cached only when it holds at least one city, so an empty
					// response never writes the cache and the next visit asks the server again.
					if(t.getDataList(Res_LocateCity.class).size()>0){
						// The raw data string is saved under the same key that loadLocalData
						// reads, and the reload on the next line parses it from there.
						SharedPreferenceUtil.saveSharedPreString(mContext, "Res_LocateCityList", t.getData()); // 缓存到本地
						loadLocalData();
						showContent();
					}else {
						showNoData();
					}
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					showError(errorNo,strMsg);
				}
			});
		}
	}

	@Override
	protected void setEvent() {
		// 设置Item的点击事件
		lv_city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position refers to the list the adapter currently shows, which may be a
				// search result rather than the full list.
				Res_LocateCity locateCity = (Res_LocateCity) cityListAdapter.getItem(position);
				tv_city_list_name.setText(locateCity.getName());
				loadPark(locateCity);
			}
		});

		Res_LocateCity locateCity = MApplication.getApplication().getRes_LocateCity();
		if (locateCity != null) {
			tv_city_list_name.setText(locateCity.getName());
		}
		tv_city_list_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// loadPark returns at once if the application has no located city.
				loadPark(MApplication.getApplication().getRes_LocateCity());
			}
		});

		// sidebar 设置
		sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = cityListAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					lv_city_list.setSelection(position);
				}

			}
		});
		// A single A–Z letter (either case) filters by group letter, and any other single
		// character filters by name. Longer text collects name matches first, then abbreviation
		// matches, then full-pinyin matches, skipping duplicates so that name matches are listed
		// first. Empty text restores the full list. For example, typing "b" shows the B group.
		btn_locate_city_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				List<Res_LocateCity> filterDateList = new ArrayList<>();
				// 首字母查找
				if (s.length() == 1 && s.toString().toUpperCase().matches("[A-Z]")) {
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getFirstLetter().contains(s.toString().toUpperCase())) {
							filterDateList.add(list.get(i));
						}
					}
					cityListAdapter.updateListView(filterDateList);
					// 汉字查找
				} else if (s.length() == 1 && !s.toString().toUpperCase().matches("[A-Z]")) {
					// 获取查询到的数据
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getName().contains(s.toString())) {
							filterDateList.add(list.get(i));
						}
					}
					cityListAdapter.updateListView(filterDateList);
				} else if (!TextUtils.isEmpty(s)) { // 其它字符查找
					// 完整城市名称查找
					for (int i = 0; i < list.size(); i++) {
						// 获取完整汉字查询
						Res_LocateCity locateCity = list.get(i);
						if (list.get(i).getName().contains(s)) {
							filterDateList.add(list.get(i));
						}
					}

					// 首字母查询
					for (int i = 0; i < list.size(); i++) {
						// The abbreviation and full pinyin are compared with the text as typed,
						// with no case change, unlike the single-letter branch.
						if (list.get(i).getAllfirstLetter().contains(s.toString()) && !filterDateList.contains(list.get(i))) {
							filterDateList.add(list.get(i));
						}
					}
					// 全拼查询
					for (int i = 0; i < list.size(); i++) {
						Res_LocateCity locateCity = list.get(i);
						String locateAllLetter = locateCity.getAllLetter();
						if (locateAllLetter.contains(s) && !filterDateList.contains(locateCity)) {
							filterDateList.add(locateCity);
						}
					}
					cityListAdapter.updateListView(filterDateList);
				} else { // 空
					cityListAdapter.updateListView(list);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	// 根据城市ID获取停车场信息
	private void loadPark(final Res_LocateCity locateCity) {
		// Guards the header click when no located city has been set.
		if (locateCity == null) {
			return;
		}
		DialogUtil.showLoadingDialog(this);
		Req_Region region = new Req_Region(locateCity.getId());
		HttpUtil.post("parkingLot/find_parkinglot", region, new BaseAjaxCallBack() {

			@Override
			public void onSuccess(Res_BaseBean t) {
				List<Res_ParkingLot> list = t.getDataList(Res_ParkingLot.class);
				// Replaces the stored parking lots with the lots of the chosen city before the
				// result is set.
				MApplication.getApplication().getDb().replace(list);
				if(activityType==0){
					if (locateCity != null) {
						SharedPreferenceUtil.saveSharedPreObject(mContext, "Res_LocateCity", locateCity); // 定位到的城市
					}
					EventBus.getDefault().post("CityListActivity");
					setResult(1002);
				}else{
					if(locateCity != null){
						Intent intent=new Intent();
						intent.putExtra("reginId", locateCity.getId());
						intent.putExtra("cityName", locateCity.getName());
						setResult(2,intent);
					}
				}
				finish();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				// The failure path repeats the success path except that the database is not
				// replaced, so a city choice still returns its result and the screen still closes.
				if(activityType==0){
					if (locateCity != null) {
						SharedPreferenceUtil.saveSharedPreObject(mContext, "Res_LocateCity", locateCity); // 定位到的城市
					}
					EventBus.getDefault().post("CityListActivity");
					setResult(1002);
				}else{
					if(locateCity != null){
						Intent intent=new Intent();
						intent.putExtra("reginId", locateCity.getId());
						intent.putExtra("cityName", locateCity.getName());
						setResult(2,intent);
					}
				}
				finish();
			}
		});
	}
}
