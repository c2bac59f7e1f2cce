/*
 * Lets the user pick a car brand from a server list and returns the choice to the calling screen.
 * The list is sorted and grouped by the first pinyin letter of each brand name. loadData fetches
 * the brands and caches the raw JSON in shared preferences. loadLocalData parses that cache back
 * into the list field, fills in each brand's pinyin fields and sort letter, sorts the list and
 * hands it to the adapter. The sidebar and the search box both work on that field afterwards, so
 * before loading finishes they see an empty list.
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
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.adapter.CarBrandAdapter;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.bean.res.Res_CarBrand;
import com.evrera.uaandroid.utils.CharacterParser;
import com.evrera.uaandroid.utils.HttpUtil;
import com.evrera.uaandroid.utils.PinyinComparator;
import com.evrera.uaandroid.utils.TextUtil;
import com.evrera.uaandroid.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 车型品牌列表
 */
public class CarBrandListActivity extends BaseActivity {
	private String[] carBrands = {"本田", "丰田", "现代", "大众", "奔驰", "宝马", "奥迪", "凯迪拉克", "玛莎拉蒂", "法拉利", "兰博基尼", "奇瑞", "宾利", "福特", "特斯拉"};
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private CarBrandAdapter carBrandAdapter;
	private TextView tv_dialog_brand_list;
	private SideBar sidebar_brand_list;
	private EditText btn_city_brand_search;
	private ListView lv_car_brands;
	/**
	 * loadLocalData replaces this list rather than refilling it, and passes each new list to the
	 * adapter through updateListView. The search filters always read this field, never the
	 * adapter's contents.
	 */
	private List<Res_CarBrand> list = new ArrayList<>();
	@Override
	protected void init() {
		characterParser = CharacterParser.getInstance();		
		pinyinComparator = new PinyinComparator();
		carBrandAdapter = new CarBrandAdapter(this, list);
	}

	@Override
	protected void initView() {
		addContentView(R.layout.activity_brand_list);
		tv_dialog_brand_list = (TextView) findViewById(R.id.tv_dialog_brand_list);
		sidebar_brand_list = (SideBar) findViewById(R.id.sidebar_brand_list);
		btn_city_brand_search = (EditText) findViewById(R.id.btn_city_brand_search);
		lv_car_brands = (ListView) findViewById(R.id.lv_car_brands);
		lv_car_brands.setAdapter(carBrandAdapter);
		sidebar_brand_list.setTextView(tv_dialog_brand_list);
	}

	@Override
	protected void loadData() {
		DialogUtil.showLoadingDialog(this);
		HttpUtil.get("vehicle/get_vehiclebrands", new BaseAjaxCallBack() {
			@Override
			public void onSuccess(Res_BaseBean t) {
				// Only a non-empty result is cached. The raw data string, not the parsed list, is
				// stored under "res_CarBrandList", and loadLocalData reads it back straight away.
				if(t.getDataList(Res_CarBrand.class).size() > 0){
					SharedPreferenceUtil.saveSharedPreString(CarBrandListActivity.this, "res_CarBrandList", t.getData());
					loadLocalData();
				}else{
					showNoData("暂无信息");
				}
			} 
			@Override
			public void onFailure(int status, String msg) {
				showNoData(msg);
			}
		});
		
		
	}
	
	/**
	 * Returns false with nothing changed when no cached JSON exists. Otherwise it returns true
	 * after the adapter shows the sorted list and the loading dialog is closed.
	 */
	private Boolean loadLocalData(){
		String data = SharedPreferenceUtil.getSharedPreString(mContext, "res_CarBrandList");
		if(StringUtils.isEmpty(data)){
			return false;
		}
		list = TextUtil.getJsonList(Res_CarBrand.class, data);
		String pinyin;
		String sortString ;
		for(Res_CarBrand res_CarBrand : list){
			sortString = "";
			try {
				// Any exception in this block leaves sortString empty, which files the brand under
				// "#" below.
				pinyin = characterParser.getSelling(res_CarBrand.getName());
				res_CarBrand.setAllLetter(pinyin);
				StringBuffer sb = new StringBuffer();
				// Builds the initials from the first character of each character's spelling. For
				// example, if the two characters spell "ben" and "tian", allFirstLetter becomes
				// "bt". A trailing "市" adds no initial.
				for(int i=0;i<res_CarBrand.getName().length();i++){
					if (i == (res_CarBrand.getName().length() - 1) && String.valueOf(res_CarBrand.getName().charAt(i)).equals("市")) {
						continue;
					}
					sb.append(characterParser.getSelling(String.valueOf(res_CarBrand.getName().charAt(i))).charAt(0));
				}
				res_CarBrand.setAllFirstLetter(sb.toString());
				// 取拼音首字母
				sortString = pinyin.substring(0, 1).toUpperCase();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A spelling that starts with a Latin letter gives that capital, so "bentian" gives
			// "B". Anything else, including an empty sortString, gives "#".
			if (sortString.matches("[A-Z]")) {
				res_CarBrand.setSortLetters(sortString.toUpperCase());
			} else {
				res_CarBrand.setSortLetters("#");
			}
		}
		//排序
		Collections.sort(list, new Comparator<Res_CarBrand>() {
			@Override
			public int compare(Res_CarBrand o1, Res_CarBrand o2) {
				// 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
				if (o1.getSortLetters().equals(o2.getSortLetters())) {
					return 0;
				} else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
					return -1;
				} else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
					return 1;
				} else {
					return o1.getSortLetters().compareTo(o2.getSortLetters());
				}
			}
		});
		carBrandAdapter.updateListView(list);
		DialogUtil.dismissLoadingDialog();
		return true;
	}
	@Override
	protected void setEvent() {
		//listview滚动到A/B/C/D
		sidebar_brand_list.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				int position = carBrandAdapter.getPositionForSection(s.charAt(0));
				// getPositionForSection gives -1 when no brand has that letter, and in that case
				// the list stays where it is.
				if (position != -1) {
					lv_car_brands.setSelection(position);
				}
			}
		});
		
		btn_city_brand_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				List<Res_CarBrand> locateCities = new ArrayList<>();
				// A single Latin letter, in either case, is compared with the uppercase sort
				// letter, so typing "b" shows every brand filed under "B".
				if(s.length() == 1 && s.toString().toUpperCase().matches("[A-Z]")){
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getSortLetters().contains(s.toString().toUpperCase())) {
							locateCities.add(list.get(i));
						}
					}
					carBrandAdapter.updateListView(locateCities);
				}else if(s.length() == 1 && !s.toString().toUpperCase().matches("[A-Z]")){
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getName().contains(s.toString())) {
							locateCities.add(list.get(i));
						}
					}
					carBrandAdapter.updateListView(locateCities);
				} else if (!TextUtils.isEmpty(s)) {
					// 按名称匹配
					for (int i = 0; i < list.size(); i++) {
						// Longer input is checked against the name, then the initials, then the
						// full pinyin. A brand matching more than one of these is added only once.
						if (list.get(i).getName().contains(s)) {
							locateCities.add(list.get(i));
						}
					}
					// 按拼音首字母匹配
					for (int i = 0; i < list.size(); i++) {
						// Unlike the single-letter branch, longer input is not uppercased, so it
						// is matched against the initials and the full spelling exactly as typed.
						if (list.get(i).getAllFirstLetter().contains(s.toString()) && !locateCities.contains(list.get(i))) {
							locateCities.add(list.get(i));
						}
					}
					// 如果是全拼
					for (int i = 0; i < list.size(); i++) {
						Res_CarBrand city = list.get(i);
						String allLetter = city.getAllLetter();
						if (allLetter.contains(s) && !locateCities.contains(city)) {
							locateCities.add(city);
						}
					}
					carBrandAdapter.updateListView(locateCities);
				}else {
					carBrandAdapter.updateListView(list);
				}
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		lv_car_brands.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the row from the adapter, which holds the filtered list, so the position
				// matches what is on screen.
				Res_CarBrand res_CarBrand = (Res_CarBrand) carBrandAdapter.getItem(position);
				Intent intent = new Intent();
				intent.putExtra("car_id", res_CarBrand.getId());
				intent.putExtra("car_name", res_CarBrand.getName());
				// The caller receives result code 2, with the brand's id in "car_id" and its name
				// in "car_name".
				setResult(2, intent);
				finish();
			}
		});
	}

}
