/*
 * Lists one sub-account's payment records in pages, newest first, under sticky section headers,
 * with pull-to-refresh and load-more. init reads the sub-account id and plate from the intent and
 * builds the adapter with a sort that puts the latest createTime first; initView attaches both the
 * refresh layout and the header decoration to that adapter. isRefreshData is the single loader: a
 * refresh resets to page 1, a load-more moves to the next page, and every record returned gets the
 * plate set on it before it is shown.
 */
package com.evrera.uaandroid.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.hw.common.ui.dialog.DialogUtil;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.adapter.DetailsHeaderAdapter;
import com.evrera.uaandroid.bean.req.Req_PayRecord;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.bean.res.Res_AllDetail;
import com.evrera.uaandroid.bean.res.Res_AllDetailData;
import com.evrera.uaandroid.utils.HttpUtil;
import com.evrera.uaandroid.utils.ToastUtil;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 全部明细
 */
public class AllDetailsActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

  private DetailsHeaderAdapter detailsHeaderAdapter;
  private BGARefreshLayout rl_all_details;
  /**
   * This is the adapter's starting list; the list inside onSuccess is a separate local with the
   * same name.
   */
  private List<Res_AllDetail> list = new ArrayList<Res_AllDetail>();
  private Req_PayRecord req_payRecord;
  private String numplate;
  /**
   * Becomes true once a page returns fewer than 10 records or none; a refresh resets it, and while
   * it is true, load-more requests are refused.
   */
  private boolean isAll = false;
  private RecyclerView rv_parking_records;

  @Override
  protected void init() {
    // One request object is reused for every page; only its page number changes between calls.
    req_payRecord = new Req_PayRecord(1, getIntent().getStringExtra("paySubAccountId"));
    numplate = getIntent().getStringExtra("numplate");
    detailsHeaderAdapter = new DetailsHeaderAdapter(this, list, new Comparator<Res_AllDetail>() {
      @Override
      public int compare(Res_AllDetail lhs, Res_AllDetail rhs) {
        Long ll = lhs.getCreateTime().getTime();
        Long rl = rhs.getCreateTime().getTime();
        // Compares the right item to the left, giving descending order: with lhs at 1000 ms and
        // rhs at 2000 ms, the result is positive, so the newer rhs comes first.
        return rl.compareTo(ll);
      }
    });
  }

  @Override
  protected void initView() {
    addContentView(R.layout.activity_all_details);
    setTitle("全部明细");

    rv_parking_records = (RecyclerView) findViewById(R.id.rv_all_details);

    rl_all_details = (BGARefreshLayout) findViewById(R.id.rl_all_details);
    rl_all_details.setDelegate(this);
    rl_all_details.setRefreshViewHolder(getRefreshViewHolder());

    // 实现头部悬浮
    final StickyRecyclerHeadersDecoration stickyRecyclerHeadersDecoration = new StickyRecyclerHeadersDecoration(
        detailsHeaderAdapter);
    rv_parking_records.setLayoutManager(new LinearLayoutManager(this));
    rv_parking_records.addItemDecoration(stickyRecyclerHeadersDecoration);
    rv_parking_records.setAdapter(detailsHeaderAdapter);

    // 监听 RecyclerView 的数据变化，以更新sticky header
    detailsHeaderAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override
      public void onChanged() {
        stickyRecyclerHeadersDecoration.invalidateHeaders();
      }
    });
  }

  @Override
  protected void loadData() {
    isRefreshData(true);
  }

  private void isRefreshData(final Boolean refresh) {
    if (refresh) {
      // Only a refresh shows the blocking loading dialog; load-more relies on the layout's own
      // footer.
      DialogUtil.showLoadingDialog(this);
      req_payRecord.setPageNo(1);
      isAll = false;
    } else {
      // The page number advances before the request; onFailure steps it back, so a retry asks for
      // the same page again.
      req_payRecord.setPageNo(req_payRecord.getPageNo() + 1);
    }
    HttpUtil.post("witpay/search_pay_trade_objectId", req_payRecord, new BaseAjaxCallBack() {

      @Override
      public void onSuccess(Res_BaseBean t) {
        Res_AllDetailData data = t.getData(Res_AllDetailData.class);
        List<Res_AllDetail> list = data == null ? null : data.getReturnObject();
        if (null != list && list.size() > 0) {
          for (int i = 0; i < list.size(); i++) {
            list.get(i).setNumplate(numplate);
          }
          showContent();
          if (refresh) {
            detailsHeaderAdapter.refresh(list);
          } else {
            detailsHeaderAdapter.add(list);
          }
        } else {
          // An empty result on refresh shows the empty state, while an empty load-more keeps the
          // rows already shown.
          if (refresh) {
            showNoData("无交易记录");
          }
        }
        // A null list or a short page ends paging; for example, 7 records sets isAll, so the next
        // load-more returns false.
        if (null == list || list.size() < 10) {
          isAll = true;
        }
        // Both indicators are ended whichever one started, so neither stays spinning after a
        // response.
        rl_all_details.endRefreshing();
        rl_all_details.endLoadingMore();
      }

      @Override
      public void onFailure(int status, String msg) {
        ToastUtil.showShort(msg);
        if (!refresh) {
          req_payRecord.setPageNo(req_payRecord.getPageNo() - 1);
        }
        rl_all_details.endRefreshing();
        rl_all_details.endLoadingMore();
      }
    });
  }

  @Override
  protected void setEvent() {

  }

  @Override
  public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
    isRefreshData(true);
  }

  @Override
  public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
    // Returning false tells the refresh layout not to enter the loading-more state, because all
    // pages are already loaded.
    if (!isAll) {
      isRefreshData(false);
    } else {
      return false;
    }
    return true;
  }
}
