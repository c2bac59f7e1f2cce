/*
 * Shows the user's comments as a paged list with pull-to-refresh and load-more. The first load and
 * both gestures go through refreshData, which adjusts the page number in req_payRecord before
 * posting. A refresh resets to page 1 and replaces the list, while load-more advances one page and
 * appends. Each callback ends both refresh states, and a failed load-more steps the page back.
 */
package com.evrera.uaandroid.activity;

import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.hw.common.ui.dialog.DialogUtil;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.adapter.ParkCommentAdapter;
import com.evrera.uaandroid.bean.req.Req_PayRecord;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.bean.res.Res_ParkComment;
import com.evrera.uaandroid.utils.HttpUtil;

/**
 * 我的评论
 */
public class MyCommentsActivity extends BaseActivity {
    private ListView lv_my_comment;  //评论列表
    private Req_PayRecord req_payRecord;
    private ParkCommentAdapter parkCommentAdapter;  //评论列表的适配器

    @Override
    protected void init() {
        req_payRecord=new Req_PayRecord(1);
        parkCommentAdapter=new ParkCommentAdapter(mContext);
    }

    @Override
    protected void initView() {
        this.addContentView(R.layout.activity_my_comments);
        lv_my_comment = (ListView) findViewById(R.id.lv_my_comment);
        // mRefreshLayout is assigned here, and setEvent installs its delegate, so initView must
        // have run before setEvent.
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.refresh_my_comments);
        mRefreshLayout.setRefreshViewHolder(getRefreshViewHolder());
    }

    private void refreshData(final Boolean isRefresh){
        // Only a full refresh shows the loading dialog and restarts at page 1.
        if (isRefresh) {
            DialogUtil.showLoadingDialog(this);
            req_payRecord.setPageNo(1);
        }else {
            req_payRecord.setPageNo(req_payRecord.getPageNo()+1);
        }
        HttpUtil.post("parkingLot/search_my_witcommit",req_payRecord, new BaseAjaxCallBack() {
            @Override
            public void onSuccess(Res_BaseBean res) {
                if (isRefresh) {
                    parkCommentAdapter.refresh(res.getDataList(Res_ParkComment.class));
                    // An empty first page shows the 暂无评论 placeholder instead of the list.
                    if (res.getDataList(Res_ParkComment.class).size()>0) {
                        showContent();
                    }else {
                        showNoData("暂无评论");
                    }
                }else {
                    // Load-more appends even an empty page, and the page number stays advanced.
                    parkCommentAdapter.add(res.getDataList(Res_ParkComment.class));
                }
                // Both states are ended because the same callback serves both refresh and
                // load-more.
                mRefreshLayout.endRefreshing();
                mRefreshLayout.endLoadingMore();
            }
            @Override
            public void onFailure(int status, String msg) {
                // Undoes the increment made for load-more. With page 3 loaded, a failed request
                // for page 4 resets the page to 3, and the next load-more asks for page 4 again.
                if (!isRefresh) {
                    req_payRecord.setPageNo(req_payRecord.getPageNo()-1);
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
        this.setTitle("我的评论");
        lv_my_comment.setAdapter(parkCommentAdapter);
        mRefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                refreshData(true);
            }
            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                refreshData(false);
                // Always returns true, whether or not the last page came back short; the loading
                // state ends only through the callbacks.
                return true;
            }
        });
    }
}
