/*
 * Binds one car's balance row: its plate, type and image, plus its share of the user's total
 * balance shown as a ring progress and a percentage.
 */
package com.evrera.uaandroid.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.hw.common.ui.RoundProgressBar;
import com.hw.common.utils.basicUtils.MLogUtil;
import com.hw.common.utils.basicUtils.MathUtil;
import com.hw.common.utils.viewUtils.CommonAdapter;
import com.hw.common.utils.viewUtils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrera.uaandroid.MApplication;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.res.Res_CarMessage;
import com.evrera.uaandroid.bean.res.Res_User;
import com.evrera.uaandroid.utils.ImageLoaderConfig;
import com.evrera.uaandroid.utils.OssHelper;

public class AccountBalanceDetailAdapter extends CommonAdapter<Res_CarMessage> {

    public AccountBalanceDetailAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    public AccountBalanceDetailAdapter(Context context) {
        // Uses the default account balance row layout.
        this(context, R.layout.item_list_account_balance);
    }

    @Override
    public void getView(ViewHolder helper, Res_CarMessage item) {
        RoundProgressBar progress_account_balance = (RoundProgressBar) helper
                .getView(R.id.progress_account_balance);
        helper.setText(R.id.tv_item_account_balance_car, item.getPlateNumber());
        helper.setText(R.id.tv_item_account_balance_color, item.getAutoType());
        helper.setText(R.id.tv_item_account_balance,
                "本车可用余额 " + item.getAmount() + " 元");
        ImageView iv_item_account_balance = (ImageView) helper
                .getView(R.id.iv_item_account_balance);
        // OssHelper builds the car image URL from the title chart field, and ic_default_car is
        // passed as the default image.
        ImageLoader.getInstance().displayImage(
                OssHelper.getImageUrl(item.getAutoTitleChart()), iv_item_account_balance,
                ImageLoaderConfig.getDefaultImage(R.drawable.ic_default_car));
        Res_User res_user = MApplication.getApplication().getUser_2();
        try {
            // Share = car amount / user's total amount. For example, 25 and 100 give 0.25, so the
            // progress is 25 and the rate is 25; 33.3 and 100 give 0.333, so the progress is 33.3
            // and the rate is 33, because the int cast truncates.
            float progress = MathUtil.stringToFloat(item.getAmount())
                    / MathUtil.stringToFloat(res_user.getAmount());

            MLogUtil.e("progress " + progress);

            progress_account_balance.setProgress(progress * 100);
            int rate = (int) (progress * 100);

            helper.setText(R.id.tv_item_account_balance_rate, "同比占总金额 "
                    + rate + " %");
            helper.setText(R.id.tv_item_account_balance_progress, rate + " %");
        } catch (Exception e) {

            // Reached, for example, when getUser_2() returns null; the ring and both rate texts
            // are then not set for this row.
            e.printStackTrace();
        }
    }

}
