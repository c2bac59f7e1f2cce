/*
 * Lists per-vehicle balance entries fetched from "vehicle/find_vehicleinfo" and opens a full
 * detail screen for a tapped row. init creates the adapter, loadData shows a loading dialog and
 * sends the request, and the callback fills the adapter. setEvent attaches that adapter to the
 * list. Item clicks read the tapped row back from the same adapter, so its contents must match
 * what the list displays.
 */
package com.evrera.uaandroid.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hw.common.ui.dialog.DialogUtil;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.adapter.AccountBalanceDetailAdapter;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.bean.res.Res_CarMessage;
import com.evrera.uaandroid.utils.HttpUtil;

public class AccountBalanceDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView lv_account_balance;
    private AccountBalanceDetailAdapter accountBalanceAdapter;

    @Override
    protected void init() {
        accountBalanceAdapter = new AccountBalanceDetailAdapter(mContext);
    }

    @Override
    protected void initView() {
        addContentView(R.layout.activity_account_balance_detail);

        lv_account_balance = (ListView) findViewById(R.id.lv_account_balance);

    }

    @Override
    protected void loadData() {
        DialogUtil.showLoadingDialog(this);
        HttpUtil.get("vehicle/find_vehicleinfo", new BaseAjaxCallBack() {

            @Override
            public void onSuccess(Res_BaseBean t) {
                // Each successful response replaces the adapter's rows with Res_CarMessage items
                // parsed from the response data list, then swaps the placeholder for the list.
                accountBalanceAdapter.refresh(t.getDataList(Res_CarMessage.class));
                showContent();
            }

            @Override
            public void onFailure(int status, String msg) {
                // The status and message are ignored, so every failure shows the same no-info
                // placeholder.
                showNoData("暂无信息");
            }
        });
    }

    @Override
    protected void setEvent() {

        // 充值
        setRightButton("充值", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the recharge button on AccountBalanceActivity, this does not finish the
                // current screen, so pressing back returns to this list.
                startActivity(PayRechargeActivity.class);
            }
        });
        lv_account_balance.setAdapter(accountBalanceAdapter);
        lv_account_balance.setOnItemClickListener(this);

        setTitle("账户明细");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's amount, plate number and sub-account id go under the keys "balance",
        // "numplate" and "paySubAccountId", and AllDetailsActivity must read these exact keys.
        Bundle bundle = new Bundle();
        bundle.putString("balance", accountBalanceAdapter.getItem(position).getAmount());
        bundle.putString("numplate", accountBalanceAdapter.getItem(position).getPlateNumber());
        bundle.putString("paySubAccountId", accountBalanceAdapter.getItem(position).getPaySubAccountId());
        startActivity(AllDetailsActivity.class, bundle);
    }
}
