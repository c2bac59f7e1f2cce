/*
 * Shows the user's coupons from "user/search_coupon" a page at a time. refreshData(true) resets
 * the shared request to page 1 and replaces the adapter content; refreshData(false) moves to the
 * next page and appends. isAll is set once a page comes back shorter than the page size, and after
 * that load-more makes no more requests.
 */
package com.evrera.uaandroid.activity;

import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.hw.common.ui.dialog.DialogUtil;
import com.hw.common.utils.basicUtils.MLogUtil;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.adapter.CouponAdapter;
import com.evrera.uaandroid.bean.req.Req_PayRecord;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.bean.res.Res_CouponList;
import com.evrera.uaandroid.utils.HttpUtil;

/**
 * 优惠券
 *
 */
public class CouponActivity extends BaseActivity{

    private ListView lv_coupon_content;
    /**
     * True once the last page has arrived; cleared by each refresh.
     */
    private boolean isAll=false;
    /**
     * A single request object reused by every call; its page number changes with each refresh and
     * load-more.
     */
    private Req_PayRecord req_payRecord;
    private CouponAdapter adapter;
    @Override
    protected void init() {
        setTitle("优惠券");
        req_payRecord=new Req_PayRecord(1);
        adapter=new CouponAdapter(this);
    }

    @Override
    protected void initView() {
        addContentView(R.layout.activity_coupon);
        lv_coupon_content= (ListView) findViewById(R.id.lv_coupon_content);
        mRefreshLayout= (BGARefreshLayout) findViewById(R.id.refresh_my_coupon);
        mRefreshLayout.setRefreshViewHolder(getRefreshViewHolder());

    }

    private void refreshData(final Boolean isRefresh){
        if(isRefresh){
            DialogUtil.showLoadingDialog(this);
            req_payRecord.setPageNo(1);
            isAll=false;
        }else {
            // The page number is raised before the request is sent, and onFailure lowers it again
            // so that a retry asks for the same page.
            req_payRecord.setPageNo(req_payRecord.getPageNo() + 1);
        }

        HttpUtil.post("user/search_coupon", req_payRecord, new BaseAjaxCallBack() {
            @Override
            public void onSuccess(Res_BaseBean t){
                Res_CouponList data = t.getData(Res_CouponList.class);
                if(isRefresh){
                    if(data != null){
                        adapter.refresh(data.getList());
                    }
                    if(data == null || data.getList().size() == 0){
                       showNoData("暂无优惠券");
                    }else {
                        showContent();
                    }
                }else if(data != null){
                    adapter.add(data.getList());
                }
                // A short page marks the end: with a page size of 10, a page of 7 coupons sets
                // isAll.
                if(data == null || data.getList().size() < req_payRecord.getPageSize()){
                    isAll=true;
                }
                // Both indicators are ended whichever of the two started, so one callback serves
                // refresh and load-more.
                mRefreshLayout.endRefreshing();
                mRefreshLayout.endLoadingMore();
                
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                if(isRefresh){
                    showNoData("暂无优惠券");
                }else {
                    req_payRecord.setPageNo(req_payRecord.getPageNo() - 1);
                }
                mRefreshLayout.endRefreshing();
                mRefreshLayout.endLoadingMore();
            }
        });
    }

    @Override
    protected void loadData() {

        refreshData(true);
    }

    @Override
    protected void setEvent() {
        lv_coupon_content.setAdapter(adapter);
        mRefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {

            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                refreshData(true);
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // Returning false tells the refresh layout that no load-more began, so it shows no
                // loading footer.
                boolean ismore = false;
                MLogUtil.e("isAll "+isAll);
                if (!isAll) {
                    refreshData(false);
                    ismore = true;
                }
                return ismore;
            }
        });
    }
}
