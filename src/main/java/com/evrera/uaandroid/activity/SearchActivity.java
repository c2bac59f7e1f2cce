/*
 * Place search screen built on Baidu suggestion search. When the box is empty it shows clickable
 * chips from a search history stored as JSON in SharedPreferences under "suggestCach". Typing
 * sends a suggestion query for the text, and results fill a list through onGetSuggestionResult.
 * Picking a list entry moves it to the front of the history. Then, when activityType is 1001, a
 * pick starts navigation to the entry's point; otherwise the screen closes, and the overridden
 * finish() returns the picked point as the result. suggestionInfo is the state shared between the
 * click handlers and finish().
 */
package com.evrera.uaandroid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.hw.common.ui.dialog.DialogUtil;
import com.hw.common.utils.basicUtils.MLogUtil;
import com.hw.common.utils.basicUtils.SharedPreferenceUtil;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.adapter.SearchAdapter;
import com.evrera.uaandroid.bean.res.Suggestion;
import com.evrera.uaandroid.utils.BaiduNaviUtil;
import com.evrera.uaandroid.utils.LBSUtil;
import com.evrera.uaandroid.utils.ToastUtil;
import com.evrera.uaandroid.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener, OnGetSuggestionResultListener, AdapterView.OnItemClickListener {

    private List<View> flowViews = new ArrayList<>();
    private EditText et_search_key;
    private FlowLayout fl_search_flow;
    private ListView lv_search_list;

    /**
     * In-memory history, newest first, loaded in init. removeSuggestCach keeps it at 10 entries or
     * fewer.
     */
    private List<SuggestionResult.SuggestionInfo> suggestCach;
    private SearchAdapter mSearchAdapter;
    private SuggestionSearch mSuggestionSearch;//百度sug检索
    /**
     * Latest suggestion results, which are also handed to mSearchAdapter.
     */
    private List<SuggestionResult.SuggestionInfo> suggestionInfos;
    /**
     * Read from the "activityType" extra, with a default of 0. Only the value 1001 changes
     * behaviour.
     */
    private int activityType;//打开此页面的类型
    private com.evrera.uaandroid.utils.BaiduNaviUtil mBaiduNaviUtil;//导航
    /**
     * The last entry picked. finish() reads it, so whatever it holds when finish() runs becomes
     * the result.
     */
    private SuggestionResult.SuggestionInfo suggestionInfo;

    /**
     * 搜索框变化监听器
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text shows the history. Any other text, even a single space, sends a query.
            // Each edit sends one request, and the answer arrives in onGetSuggestionResult.
            if ("".equals(et_search_key.getText().toString())) {
                setFlowGone();
            } else {
                //使用sug数据之前进行检索
                mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
                        .keyword(et_search_key.getText().toString())
                        .city("青岛"));
            }
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the history entry set in initChildViews. Unlike onItemClick, a chip click
            // does not reorder the history.
            suggestionInfo = (SuggestionResult.SuggestionInfo) v.getTag();
            if (activityType == 1001 && suggestionInfo != null) {//如果来自导航则直接导航
                MLogUtil.e("页搜索结果直接进入导航");
                LatLng endLatLng = suggestionInfo.pt;
                DialogUtil.showLoadingDialog(SearchActivity.this, "导航启动中..");
                // The start point is the current location from LBSUtil. This branch does not call
                // finish(), so the screen stays open.
                mBaiduNaviUtil.start(SearchActivity.this, LBSUtil.getBDLocation().getLatitude(), LBSUtil.getBDLocation().getLongitude(), endLatLng.latitude, endLatLng.longitude);
            } else {//搜索选择
                // finish() then returns the chip's entry if it has a point.
                finish();
            }
        }
    };

    @Override
    protected void init() {
        hideTitle();
        //获取历史搜索数据
        this.suggestCach = getSuggest(this);
        mSearchAdapter = new SearchAdapter(this);
        mSuggestionSearch = SuggestionSearch.newInstance();
        // The listener is this activity, and onDestroy destroys the search object.
        mSuggestionSearch.setOnGetSuggestionResultListener(this);

        this.activityType = this.getIntent().getIntExtra("activityType", 0);
        mBaiduNaviUtil = BaiduNaviUtil.getInstance(this);
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy(), so no result arrives for a screen that is going
        // away.
        mSuggestionSearch.destroy();
        super.onDestroy();
    }

    @Override
    protected void initView() {
        addContentView(R.layout.activity_search);
        fl_search_flow = (FlowLayout) findViewById(R.id.fl_search_flow);
        et_search_key = (EditText) findViewById(R.id.et_search_key);
        lv_search_list = (ListView) findViewById(R.id.lv_search_list);
        // The adapter starts empty; onGetSuggestionResult fills it.
        lv_search_list.setAdapter(mSearchAdapter);
        lv_search_list.setOnItemClickListener(this);

        // Chips are built once here and rebuilt by setFlowGone whenever the box becomes empty.
        initChildViews();
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void setEvent() {
        //后退
        findViewById(R.id.btn_search_back).setOnClickListener(this);

        //监听搜索框
        et_search_key.addTextChangedListener(watcher);
    }

    /*---------------------* -------按钮点击事件--------* *////////////////////

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search_back:
                finish();
                break;
        }
    }

    /**
     * 关键词检索结果
     *
     * @param result 关键词检索结果
     */
    @Override
    public void onGetSuggestionResult(SuggestionResult result) {
        // Visibility follows the current text even when the query failed. If the box was cleared
        // before the answer arrived, the history shows while the adapter still gets refreshed.
        setFlowGone();
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            ToastUtil.showShort("关键词搜索失败，请换一个关键词");
            return;
        }

        suggestionInfos = result.getAllSuggestions();
        if (suggestionInfos == null) {
            ToastUtil.showShort("关键词搜索失败，请换一个关键词");
        } else {
            mSearchAdapter.refresh(suggestionInfos);
        }
    }

    /**
     * 设置历史记录Flow是否可见
     */
    private void setFlowGone() {
        // With text, the history label and chips are hidden and the result list is shown; with
        // empty text it is the other way round.
        if (!"".equals(et_search_key.getText().toString())) {//搜索框不为空
            findViewById(R.id.tv_search_history).setVisibility(View.GONE);
            fl_search_flow.setVisibility(View.GONE);
            lv_search_list.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_search_history).setVisibility(View.VISIBLE);
            fl_search_flow.setVisibility(View.VISIBLE);
            lv_search_list.setVisibility(View.GONE);
            // Rebuilt so that the history order changed by earlier picks is shown.
            initChildViews();
        }
    }

    /**
     * 加载Flow内的历史记录TextView
     */
    private void initChildViews() {
        // Old chips are cleared first, so rebuilding does not duplicate them.
        fl_search_flow.removeAllViews();
        // One LayoutParams instance is shared by every chip; its margins are in pixels.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 20;
        lp.rightMargin = 20;
        lp.topMargin = 5;
        lp.bottomMargin = 5;
        for (int i = 0; i < suggestCach.size(); i++) {
            TextView view = new TextView(this);
            view.setTag(suggestCach.get(i));
            view.setText(suggestCach.get(i).key);
            // setTextSize(float) takes sp, while the padding values are pixels.
            view.setTextSize(20);//设置内容的大小
            view.setPadding(30, 10, 30, 10);//设置内容与边框的距离
            view.setTextColor(Color.GRAY);
            view.setBackgroundResource(R.drawable.dw_tv_flow);
            view.setOnClickListener(mOnClickListener);
            fl_search_flow.addView(view, lp);
        }
    }

    /**
     * 历史搜索点击或关键词搜索列表点击
     */

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any exception, for example a missing point, ends the screen through
        // finish() with whatever suggestionInfo is set at that moment.
        try {
            // The entry comes from the adapter, whether it holds fresh suggestions or not.
            SuggestionResult.SuggestionInfo info = (SuggestionResult.SuggestionInfo) parent.getItemAtPosition(position);

            //加入缓存
            if (info.uid != null) {
                removeSuggestCach(info);
            }

            //选择目的地
            suggestionInfo = info;
            MLogUtil.e("activityType " + activityType);
            if (activityType == 1001 && suggestionInfo != null) {//如果来自导航则直接导航
                MLogUtil.e("页搜索结果直接进入导航");
                LatLng endLatLng = suggestionInfo.pt;
                DialogUtil.showLoadingDialog(SearchActivity.this, "导航启动中..");
                mBaiduNaviUtil.start(SearchActivity.this, LBSUtil.getBDLocation().getLatitude(), LBSUtil.getBDLocation().getLongitude(), endLatLng.latitude, endLatLng.longitude);
            } else {//搜索选择
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Result code 1 carries lat, lng, key, city and district of the chosen entry; 0 means nothing
     * with a point was chosen. The back button also lands here.
     */
    @Override
    public void finish() {
        // An entry without a point gives result 0 even though something was picked.
        if (suggestionInfo != null && suggestionInfo.pt != null) {
            LatLng latlng = suggestionInfo.pt;
            Intent intent = new Intent();
            intent.putExtra("lat", latlng.latitude);
            intent.putExtra("lng", latlng.longitude);
            intent.putExtra("key", suggestionInfo.key);
            intent.putExtra("city", suggestionInfo.city);
            intent.putExtra("district", suggestionInfo.district);
            setResult(1, intent);
        } else {
            setResult(0);
        }

        super.finish();
    }

    /**
     * A uid already in history is moved to the front and persisted. A new uid is also put at the
     * front and persisted. info.uid must not be null.
     */
    private void removeSuggestCach(SuggestionResult.SuggestionInfo info) {
        //加入搜索历史记录
        boolean dif = true;//有加入
        // Entries are matched by uid only.
        for (int i = 0; i < suggestCach.size(); i++) {
            SuggestionResult.SuggestionInfo suggest = suggestCach.get(i);
            if (info.uid.equals(suggest.uid)) {
                //缓存里面有就删除
                dif = false;
                // The entry is moved to the front. Removing one and inserting one leaves the size
                // unchanged, so no trim is needed.
                suggestCach.remove(i);
                suggestCach.add(0, info);
                saveSuggest(mContext, suggestCach);
                break;
            }
        }
        if (dif) {
            //是新的加入
            suggestCach.add(0, info);
            // For example, 10 entries plus a new one makes 11, and the oldest, at the end, is
            // dropped to get back to 10.
            if (suggestCach.size() > 10) {
                suggestCach.remove(suggestCach.size() - 1);//删除尾部
            }
            //保存到本地
            saveSuggest(mContext, suggestCach);
        }
    }

    /*--------------------------* 公共方法 *--------------------------*/

    //保存
    public static void saveSuggest(Context context, List<SuggestionResult.SuggestionInfo> suggestCach) {
        // Each entry is converted to Suggestion before fastjson serializes it.
        List<Suggestion> suggest = new ArrayList<>();
        for (SuggestionResult.SuggestionInfo su : suggestCach) {
            suggest.add(new Suggestion(su));
        }
        // The whole stored list is overwritten on every save.
        SharedPreferenceUtil.saveSharedPreString(context, "suggestCach", JSON.toJSONString(suggest));
    }

    //获取保存的
    public static List<SuggestionResult.SuggestionInfo> getSuggest(Context context) {
        List<SuggestionResult.SuggestionInfo> list = new ArrayList<>();
        List<Suggestion> suggest = new ArrayList<>();
        try {
            String strSuggest = SharedPreferenceUtil.getSharedPreString(context, "suggestCach");
            // When parseArray returns null, the result is an empty history.
            suggest = JSON.parseArray(strSuggest, Suggestion.class);
            if (suggest == null) {
                list = new ArrayList<>();
            } else {
                for (Suggestion suggestion : suggest) {
                    list.add(suggestion.toSuggestionInfo());
                }
            }
        } catch (Exception e) {
            // Malformed JSON or a failed conversion also gives an empty list, so the method never
            // returns null.
            e.printStackTrace();
            list = new ArrayList<>();
        }
        return list;
    }
}
