/*
 * Searches points of interest by keyword within the user's located city and passes the chosen one
 * back through the event bus. Each edit of the keyword field sends a city search through the Baidu
 * map SDK. The result listener loads every returned place into the list adapter. Tapping a row
 * posts that PoiInfo and closes the screen. The search client, the search option and the adapter
 * are created in init and shared by the watcher, the listener and the view setup.
 */
package com.evrera.uaandroid.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.evrera.uaandroid.MApplication;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.adapter.SearchPoiAdapter;
import com.evrera.uaandroid.utils.ToastUtil;
import com.evrera.uaandroid.view.FlowLayout;
import com.ypy.eventbus.EventBus;

public class SearchPoiActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView lv_search_list;
    private EditText et_search_key;
    private FlowLayout fl_search_flow;
    private SearchPoiAdapter mSearchPoiAdapter;

    private PoiCitySearchOption mPoiCitySearchOption;
    private PoiSearch mPoiSearch;

    @Override
    protected void init() {
        // One option object is reused for every search, and afterTextChanged overwrites its city
        // and keyword before each request.
        mPoiCitySearchOption = new PoiCitySearchOption();
        // The result listener for this client is attached in setEvent, and the client is released
        // in onDestroy.
        mPoiSearch = PoiSearch.newInstance();
        mSearchPoiAdapter = new SearchPoiAdapter(this);
        hideTitle();
    }

    @Override
    protected void initView() {
        addContentView(R.layout.activity_search);
        fl_search_flow = (FlowLayout) findViewById(R.id.fl_search_flow);
        et_search_key = (EditText) findViewById(R.id.et_search_key);
        lv_search_list = (ListView) findViewById(R.id.lv_search_list);
        // The adapter must already exist from init; the list shows whatever the latest search
        // result loaded into it.
        lv_search_list.setAdapter(mSearchPoiAdapter);
        lv_search_list.setOnItemClickListener(this);

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onDestroy() {
        // Releases the search client created in init before the base class teardown runs.
        mPoiSearch.destroy();
        super.onDestroy();
    }

    @Override
    protected void setEvent() {
        findViewById(R.id.btn_search_back).setOnClickListener(this);
        et_search_key.addTextChangedListener(watcher);
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // When a result has no place list, the previous rows stay in the list rather than
                // being cleared.
                if (poiResult.getAllPoi() != null)
                    mSearchPoiAdapter.refresh(poiResult.getAllPoi());
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search_back:
                finish();
                break;
        }
    }

    private void setFlowGone() {
        fl_search_flow.setVisibility(View.GONE);
        lv_search_list.setVisibility(View.VISIBLE);
    }


    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs on every edit, so typing four characters sends four searches. The city is read
            // from the application each time, so searches follow the latest located city.
            mPoiCitySearchOption.city(MApplication.getApplication().getRes_LocateCity().getName());
            mPoiCitySearchOption.keyword(s.toString().trim());
            mPoiSearch.searchInCity(mPoiCitySearchOption);
        }
    };
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SuggestionResult.SuggestionInfo info = (SuggestionResult.SuggestionInfo) v.getTag();
            ToastUtil.showShort("点击：" + info.key);
        }
    };

    /**
     * 查询关键字跳转
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The row item is cast to PoiInfo. Any failure here is printed and the screen stays
            // open, because finish is skipped.
            PoiInfo info = (PoiInfo) parent.getItemAtPosition(position);
            // Posted to the default EventBus, so only subscribers for PoiInfo receive the chosen
            // place.
            EventBus.getDefault().post(info);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
