/*
 * Binds user-page function tiles, each with an icon-text glyph, a colour, a title and a count
 * badge. getUserFunctions supplies the eight default tiles for the adapter. Those tiles are built
 * without a count, so count stays 0 and their badges start hidden. Callers can raise a badge by
 * calling setCount on an item and then redrawing the rows.
 */
package com.evrera.uaandroid.adapter;

import android.content.Context;
import android.widget.TextView;

import com.hw.common.ui.badge.BGABadgeLinearLayout;
import com.hw.common.utils.basicUtils.ViewUtils;
import com.hw.common.utils.viewUtils.CommonAdapter;
import com.hw.common.utils.viewUtils.ViewHolder;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class UserFunctionsAdapter extends CommonAdapter<UserFunctionsAdapter.UserFunctionsItem> {

    public UserFunctionsAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    public UserFunctionsAdapter(Context context) {
        super(context, R.layout.item_gv_user_functions);
    }

    @Override
    public void getView(ViewHolder helper, final UserFunctionsItem item) {
        TextView tv_icon_item_function = (TextView) helper.getView(R.id.tv_icon_item_function);
        // The icon is a string resource id, which TextUtil draws as the text of this view.
        TextUtil.setIconText(tv_icon_item_function, item.getIcon());
        // The item's colour is a resource id, so it is resolved through ViewUtils.getColor before
        // it is applied.
        tv_icon_item_function.setTextColor(ViewUtils.getColor(mContext, item.getColor()));
        helper.setText(R.id.tv_item_function_name, item.getTitle());
        BGABadgeLinearLayout ll_badge_item_function = (BGABadgeLinearLayout) helper.getView(R.id.ll_badge_item_function);
        // Counts of zero or less hide the badge. Counts over 99 show as "99".
        if(item.getCount()>0){
            ll_badge_item_function.showTextBadge(item.getCount()> 99?"99": item.getCount()+"");
        } else {
            ll_badge_item_function.hiddenBadge();
        }
    }

    /**
     * Returns a new list on each call, so changing the counts in one list does not affect another
     * list. The order of the list is the order of the grid: favourites, vehicles, check-ins,
     * spaces, comments, top-ups, parking records and then activities.
     */
    public static List<UserFunctionsItem> getUserFunctions() {
        List<UserFunctionsItem> UserFunctions = new ArrayList<>();
        UserFunctions.add(new UserFunctionsItem(R.string.icon_user_sign, R.color.cl_user_bule, "我的收藏"));
        UserFunctions.add(new UserFunctionsItem(R.string.icon_user_function_car, R.color.cl_user_bule, "我的车辆"));
        UserFunctions.add(new UserFunctionsItem(R.string.icon_user_function_order, R.color.cl_user_bule, "我的签到"));
        UserFunctions.add(new UserFunctionsItem(R.string.icon_user_function_park, R.color.cl_user_park, "我的车位"));
        UserFunctions.add(new UserFunctionsItem(R.string.icon_user_function_share, R.color.cl_user_bule, "我的评论"));
        UserFunctions.add(new UserFunctionsItem(R.string.icon_user_function_recharge, R.color.cl_user_park, "我的充值"));
        UserFunctions.add(new UserFunctionsItem(R.string.icon_user_function_record, R.color.cl_user_record, "停车记录"));
        UserFunctions.add(new UserFunctionsItem(R.string.icon_user_function_active, R.color.cl_user_bule, "最新活动"));
        return UserFunctions;
    }


    /**
     * 用户页功能Item
     */
    public static class UserFunctionsItem {
        /**
         * icon and color hold Android resource ids, not raw glyph or colour values.
         */
        private int icon;
        private int color;
        private String title;

        /**
         * The badge number, where 0 or less hides the badge. It defaults to 0 when the
         * three-argument constructor is used.
         */
        private int count;


        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public UserFunctionsItem(int icon, int color, String title, int count) {
            this.icon = icon;
            this.color = color;
            this.title = title;
            this.count = count;
        }

        public UserFunctionsItem() {
        }

        /**
         * Leaves count at 0, so the tile's badge is hidden.
         */
        public UserFunctionsItem(int icon, int color, String title) {
            this.icon = icon;
            this.color = color;
            this.title = title;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
