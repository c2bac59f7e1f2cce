/*
 * Shows the user's recharge history as a paged list with sticky headers, pull-to-refresh and
 * load-more. A single Req_PayRecord holds the page number. A refresh resets it to 1 and replaces
 * the adapter contents. A load-more raises it by one and appends the results, and a failed
 * load-more lowers it again. isAll blocks further load-more after a page comes back with fewer
 * than 10 records or none. Tapping a record opens PayDetailsActivity with its id, and the right
 * button opens PayRechargeActivity.
 */
package com.evrera.uaandroid.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.hw.common.ui.dialog.DialogUtil;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.adapter.BaseHeaderAdapter;
import com.evrera.uaandroid.adapter.PayRecordHeaderAdapter;
import com.evrera.uaandroid.bean.req.Req_PayRecord;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.bean.res.Res_PayRecord;
import com.evrera.uaandroid.bean.res.Res_PayRecordData;
import com.evrera.uaandroid.bean.res.Res_PayRecordList;
import com.evrera.uaandroid.utils.HttpUtil;
import com.evrera.uaandroid.utils.ToastUtil;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Why & What is PayRecordActivity
 * 充值记录界面
 */
public class PayRecordActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private List<Res_PayRecord> list = new ArrayList<>();
    private PayRecordHeaderAdapter payRecordHeaderAdapter;
    private RecyclerView rv_pay_records;
    private Req_PayRecord req_payRecord;//请求参数
    private Res_PayRecordData data;//返回的数据
    /**
     * This is set when a page comes back short and cleared by every refresh.
     * onBGARefreshLayoutBeginLoadingMore reads it.
     */
    private boolean isAll = false;


    @Override
    protected void init() {
        // The request starts at page 1.
        req_payRecord = new Req_PayRecord(1);
        // The comparator wraps each record's pay time in a Date and orders earlier times before
        // later ones.
        payRecordHeaderAdapter = new PayRecordHeaderAdapter(this, list, new Comparator<Res_PayRecord>() {
            @Override
            public int compare(Res_PayRecord lhs, Res_PayRecord rhs) {
                return new Date(lhs.getPayTime()).compareTo(new Date(rhs.getPayTime()));
            }
        });
    }

    @Override
    protected void initView() {
        addContentView(R.layout.activity_pay_record);
        setTitle("充值记录");
        rv_pay_records = (RecyclerView) findViewById(R.id.rv_pay_records);
        // mRefreshLayout is not declared here, so it comes from BaseActivity.
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.rl_modulename_refresh);
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.setRefreshViewHolder(getRefreshViewHolder());
        rv_pay_records.setLayoutManager(new LinearLayoutManager(this));
        rv_pay_records.setAdapter(payRecordHeaderAdapter);
        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(payRecordHeaderAdapter);
        rv_pay_records.addItemDecoration(headersDecor);
        // StickyRecyclerHeadersDecoration caches its header views, so they are invalidated
        // whenever the adapter reports a full change.
        payRecordHeaderAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecor.invalidateHeaders();
            }
        });
    }


    /**
     * 刷新或加载下一页数据
     */
    private void isRefreshData(final Boolean refresh) {
        if (refresh) {
            DialogUtil.showLoadingDialog(this);
            // A refresh always starts again from page 1 and allows load-more again.
            req_payRecord.setPageNo(1);
            isAll = false;
        } else {
            // The page is advanced before the request is sent, and onFailure undoes the step. For
            // example, page 3 becomes 4, and a failure sets it back to 3.
            req_payRecord.setPageNo(req_payRecord.getPageNo() + 1);
        }
        HttpUtil.post("witpay/search_payrecharge_record", req_payRecord, new BaseAjaxCallBack() {
            @Override
            public void onSuccess(Res_BaseBean resBean) {
                Res_PayRecordList data = resBean.getData(Res_PayRecordList.class);
                // A missing data object is handled the same way as a missing list.
                List<Res_PayRecord> listData = data == null ? null : data.getListData();
                if (refresh) {
                    if (listData != null && listData.size() > 0) {
                        showContent();
                        payRecordHeaderAdapter.refresh(listData);
                    } else {
                        showNoData("暂无信息");
                    }
                } else {

                    payRecordHeaderAdapter.add(listData);

                }
                // Ten is the page size this check assumes. For example, a page of 7 records or a
                // null list sets isAll, and later load-more calls return false.
                if(listData == null || listData.size()<10){
                    isAll = true;
                }
                // One callback serves both refresh and load-more, so both indicators are stopped.
                mRefreshLayout.endRefreshing();
                mRefreshLayout.endLoadingMore();
            }

            @Override
            public void onFailure(int status, String msg) {
                if (refresh) {
                    // A failed refresh replaces the list with the no-data view showing the server
                    // message.
                    showNoData(msg);
                }else {
                    req_payRecord.setPageNo(req_payRecord.getPageNo() - 1);
                    ToastUtil.showShort(msg);
                }
                mRefreshLayout.endRefreshing();
                mRefreshLayout.endLoadingMore();
            }
        });
    }

    @Override
    protected void loadData() {
        isRefreshData(true);
    }

    @Override
    protected void setEvent() {
        setRightButton("充值", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(PayRechargeActivity.class);
            }
        });
        payRecordHeaderAdapter.setOnItemClickListener(new BaseHeaderAdapter.OnItemClickListener<Res_PayRecord>() {
            @Override
            public void onItemClick(Res_PayRecord res_payRecord) {
                Bundle bundle = new Bundle();
                bundle.putString("payRechargeId", res_payRecord.getId());
                startActivity(PayDetailsActivity.class, bundle);
            }
        });
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        isRefreshData(true);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false keeps the layout from entering its loading-more state once every page
        // has been read.
        if (isAll == false) {
            isRefreshData(false);
            return true;
        } else {
            return false;
        }
    }


}
