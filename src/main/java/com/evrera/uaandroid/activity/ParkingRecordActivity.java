/*
 * Shows a vehicle's parking orders from the server in a paged, pull-to-refresh RecyclerView with
 * sticky headers, newest exit first. req_parkRecord carries the vehicle id and the page number as
 * a string: a refresh resets the page to "1" and replaces the rows, while a load-more advances it
 * by one and appends. isAll becomes true once a page returns fewer than 10 entries, and from then
 * on it blocks further load-more calls until the next refresh. Tapping a record passes its
 * details, date range and duration to ParkDetailActivity.
 */
package com.evrera.uaandroid.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.hw.common.ui.dialog.DialogUtil;
import com.hw.common.utils.basicUtils.DateUtils;
import com.hw.common.utils.basicUtils.StringUtils;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.adapter.BaseHeaderAdapter;
import com.evrera.uaandroid.adapter.ParkingRecordHeaderAdapter;
import com.evrera.uaandroid.bean.req.Req_ParkRecord;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.bean.res.Res_ParkingRecord;
import com.evrera.uaandroid.bean.res.Res_PayRecord;
import com.evrera.uaandroid.utils.HttpUtil;
import com.evrera.uaandroid.utils.ToastUtil;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ParkingRecordActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
	/**
	 * True once the last page has been reached; every refresh resets it.
	 */
	private boolean isAll = false;
	private String vehicleId = "";
	private RecyclerView rv_parking_records;
	private ParkingRecordHeaderAdapter parkingRecordHeaderAdapter;
	private List<Res_ParkingRecord> list = new ArrayList<>();
	private Req_ParkRecord req_parkRecord;

	@Override
	protected void init() {
		vehicleId = getIntent().getStringExtra("vehicleId");
		req_parkRecord = new Req_ParkRecord();
		req_parkRecord.setPageNo("1");

		// A missing extra becomes an empty id, so the request never carries null.
		if (StringUtils.isEmpty(vehicleId)) {
			vehicleId = "";
		}
		req_parkRecord.setVehicleId(vehicleId);
		parkingRecordHeaderAdapter = new ParkingRecordHeaderAdapter(this, list, new Comparator<Res_ParkingRecord>() {

			@Override
			public int compare(Res_ParkingRecord lhs, Res_ParkingRecord rhs) {
				// Negating compareTo sorts by exit time descending, e.g. exit times 1000 and 2000
				// give -1, negated to 1, so the later exit comes first.
				return -new Date(lhs.getParkingOrderExit().getExitDateTime()).compareTo(new Date(rhs.getParkingOrderExit().getExitDateTime()));
			}

		});

	}

	@Override
	protected void initView() {
		addContentView(R.layout.activity_parking_record);

		setTitle("停车记录");
		mRefreshLayout = (BGARefreshLayout) findViewById(R.id.rl_park_record_refresh);
		mRefreshLayout.setIsShowLoadingMoreView(true);
		mRefreshLayout.setDelegate(this);
		mRefreshLayout.setPullDownRefreshEnable(true);
		mRefreshLayout.setRefreshViewHolder(getRefreshViewHolder());


		rv_parking_records = (RecyclerView) findViewById(R.id.rv_parking_records);
		final StickyRecyclerHeadersDecoration stickyRecyclerHeadersDecoration = new StickyRecyclerHeadersDecoration(parkingRecordHeaderAdapter);
		rv_parking_records.setLayoutManager(new LinearLayoutManager(this));

		rv_parking_records.addItemDecoration(stickyRecyclerHeadersDecoration);
		rv_parking_records.setAdapter(parkingRecordHeaderAdapter);

		parkingRecordHeaderAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				// Clears the cached sticky headers so they are rebuilt after the rows change.
				stickyRecyclerHeadersDecoration.invalidateHeaders();
			}
		});
	}

	@Override
	protected void loadData() {
		// The first load is a refresh, so it shows the loading dialog and requests page 1.
		isRefreshData(true);

	}

	/**
	 * 是否是刷新
	 *
	 * @param refresh
	 */
	private void isRefreshData(final Boolean refresh) {

		if (refresh) {
			DialogUtil.showLoadingDialog(this);
			req_parkRecord.setPageNo("1");
			isAll = false;
		} else {
			// The page string is parsed and advanced, e.g. "3" becomes "4".
			req_parkRecord.setPageNo(String.valueOf(Integer.parseInt(req_parkRecord.getPageNo()) + 1));
		}
		HttpUtil.post("parkingLot/search_parking_order", req_parkRecord, new BaseAjaxCallBack() {

			@Override
			public void onSuccess(Res_BaseBean t) {

				if (refresh) {
					List<Res_ParkingRecord> list = t.getDataList(Res_ParkingRecord.class);
					if (list != null && list.size() > 0) {
						showContent();
						parkingRecordHeaderAdapter.refresh(list);
					} else {
						// A refresh that returns no records shows the no-data view.
						showNoData("暂无信息");
					}
				} else {
					parkingRecordHeaderAdapter.add(t.getDataList(Res_ParkingRecord.class));
				}

				// A page with fewer than 10 entries is taken as the last one.
				if (t.getDataList(Res_PayRecord.class).size() < 10) {
					isAll = true;
				}

				// Both indicators are ended because the request may have come from either gesture.
				mRefreshLayout.endRefreshing();
				mRefreshLayout.endLoadingMore();
			}

			@Override
			public void onFailure(int status, String msg) {
				if (refresh) {
					showNoData("暂无信息");
				} else {
					// Rolls the page back so the next load-more retries the same page, e.g. "4"
					// returns to "3".
					req_parkRecord.setPageNo(String.valueOf(Integer.parseInt(req_parkRecord.getPageNo()) - 1));
					ToastUtil.showShort(msg);
				}

				mRefreshLayout.endRefreshing();
				mRefreshLayout.endLoadingMore();

			}
		});

	}

	@Override
	protected void setEvent() {
		parkingRecordHeaderAdapter.setOnItemClickListener(new BaseHeaderAdapter.OnItemClickListener<Res_ParkingRecord>() {
			@Override
			public void onItemClick(Res_ParkingRecord res_parkingRecord) {
				Bundle bundle = new Bundle();
				bundle.putString("regionId", res_parkingRecord.getRegionId());
				bundle.putString("parkingLotId", res_parkingRecord.getParkingLotId());
				bundle.putString("transactionAmount", res_parkingRecord.getParkingOrderExit().getTransactionAmount());
				bundle.putString("parkingTitleChart", res_parkingRecord.getParkingTitleChart());
				bundle.putString("address", res_parkingRecord.getAddress());
				bundle.putString("parkingLotName", res_parkingRecord.getParkingLotName());
				bundle.putString("parkingSpaceCode", res_parkingRecord.getParkingSpaceCode());
				Date inDate = new Date(res_parkingRecord.getIntoDateTime());
				Date outDate = new Date(res_parkingRecord.getParkingOrderExit().getExitDateTime());
				// The range and the duration are both derived from the entry time and the exit
				// time.
				bundle.putString("date", String.format("%s至%s", DateUtils.getDate(inDate), DateUtils.getDate(outDate)));
				bundle.putString("duration", "本次停车历时" + DateUtils.getDatePoor(inDate, outDate));
				startActivity(ParkDetailActivity.class, bundle);
			}
		});

	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		isRefreshData(true);
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		if (isAll) {
			// Returning false tells the layout there is nothing more to load.
			return false;
		}
		isRefreshData(false);
		return true;

	}

}
