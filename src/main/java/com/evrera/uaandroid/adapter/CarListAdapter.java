/*
 * Binds car records to list rows showing plate, type, balance and photo, and sends taps to one
 * listener. getView fills the text and image, then setCommon sets icon glyphs, shows or hides the
 * bind button and attaches click handlers. Each handler reports the row's item and an action code
 * to OnCarListClickListener: 0 for the row body, 1 break rules, 2 bind, 3 park record, 4 long
 * press on the body. The handlers read the listener field at tap time, so it can be set before or
 * after rows are bound.
 */
package com.evrera.uaandroid.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hw.common.utils.viewUtils.CommonAdapter;
import com.hw.common.utils.viewUtils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.res.Res_CarMessage;
import com.evrera.uaandroid.utils.ImageLoaderConfig;
import com.evrera.uaandroid.utils.OssHelper;
import com.evrera.uaandroid.utils.TextUtil;

public class CarListAdapter extends CommonAdapter<Res_CarMessage> {

    /**
     * Single receiver for every row action. While it is null, taps do nothing and long presses are
     * not consumed.
     */
    private OnCarListClickListener mOnCarListClickListener;

    public CarListAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    public CarListAdapter(Context context) {
        super(context, R.layout.item_car_list);
    }

    @Override
    public void getView(ViewHolder helper, final Res_CarMessage item) {

        // setCommon runs on every bind, so a recycled row's handlers are replaced and capture the
        // current item rather than the one the row last showed.
        setCommon(helper, item);
        helper.setText(R.id.tv_car_item_carnum, item.getPlateNumber());
        helper.setText(R.id.tv_car_item_car_color, item.getAutoType());
        // Example: amount 12.5 shows "余额: 12.5 元".
        helper.setText(R.id.tv_car_item_balance, "余额: " + item.getAmount() + " 元");
        ImageView iv_car_item_carphoto = helper.getView(R.id.iv_car_item_carphoto);
        // OssHelper turns the stored chart path into a URL, and the loader gets display options
        // built from ic_default_car.
        ImageLoader.getInstance().displayImage(OssHelper.getImageUrl(item.getAutoTitleChart()), iv_car_item_carphoto, ImageLoaderConfig.getDefaultImage(R.drawable.ic_default_car));

    }

    private void setCommon(ViewHolder helper, final Res_CarMessage item) {
        TextView tv_car_list_break_rules = helper.getView(R.id.tv_car_list_break_rules);
        TextView tv_car_list_bind = helper.getView(R.id.tv_car_list_bind);
        TextView tv_car_list_park_record = helper.getView(R.id.tv_car_list_park_record);
        TextView tv_car_list_auth = helper.getView(R.id.tv_car_item_auth);

        RelativeLayout rl_car_list_content = helper.getView(R.id.rl_car_list_content);

        // Only isAuth 0 shows the bind action, and any other value hides it. Both branches set
        // visibility because the row view may be reused from an item in the other state.
        if (item.getIsAuth() == 0) {
            tv_car_list_bind.setVisibility(View.VISIBLE);
        } else {
            tv_car_list_bind.setVisibility(View.GONE);
        }

        TextUtil.setIconText(tv_car_list_break_rules, R.string.icon_car_list_break_rules);
        TextUtil.setIconText(tv_car_list_bind, R.string.icon_car_list_bind);
        TextUtil.setIconText(tv_car_list_park_record, R.string.icon_car_list_park_record);
        // The auth icon gets its glyph here but no click handler.
        TextUtil.setIconText(tv_car_list_auth, R.string.icon_car_list_auth);

        // A delivered long press is consumed, so Android does not also deliver a regular click
        // when the finger lifts.
        rl_car_list_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnCarListClickListener != null) {
                    mOnCarListClickListener.OnCarListClick(item, 4);
                    return true;
                }
                // With no listener the long press is not consumed, so the regular click handler
                // also runs, and it does nothing either.
                return false;
            }
        });

        rl_car_list_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCarListClickListener != null) {
                    mOnCarListClickListener.OnCarListClick(item, 0);
                }
            }
        });
        tv_car_list_break_rules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCarListClickListener != null) {
                    mOnCarListClickListener.OnCarListClick(item, 1);
                }
            }
        });
        tv_car_list_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCarListClickListener != null) {
                    mOnCarListClickListener.OnCarListClick(item, 2);
                }
            }
        });
        tv_car_list_park_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCarListClickListener != null) {
                    mOnCarListClickListener.OnCarListClick(item, 3);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener. Passing null turns off all row actions.
     */
    public void setOnCarListClickListener(OnCarListClickListener onCarListClickListener) {
        mOnCarListClickListener = onCarListClickListener;
    }

    public interface OnCarListClickListener {
        /**
         * altype is one of the codes 0 to 4 assigned in setCommon.
         */
        void OnCarListClick(Res_CarMessage item, int altype);
    }
}
