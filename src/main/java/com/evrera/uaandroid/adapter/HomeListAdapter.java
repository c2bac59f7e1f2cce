/*
 * Binds entries of a drawable resource id and a caption into list rows, putting the id into the
 * row's image view and the caption into its text view. The static factories build the fixed entry
 * sets the rows are filled from. Each call builds a new ArrayList, so changes a caller makes to
 * one returned list never reach later calls.
 */
package com.evrera.uaandroid.adapter;

import android.content.Context;

import com.hw.common.utils.viewUtils.CommonAdapter;
import com.hw.common.utils.viewUtils.ViewHolder;
import com.evrera.uaandroid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * description：首页服务图标ListAdapter
 */
public class HomeListAdapter extends CommonAdapter<HomeListAdapter.HomeListItem> {


    /**
     * getView writes into the views iv_item_lv_home and tv_item_lv_home, so any layout passed here
     * needs views with those ids.
     */
    public HomeListAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    /**
     * Uses item_home_lv_h, the layout holding the two view ids getView fills.
     */
    public HomeListAdapter(Context context) {
        super(context, R.layout.item_home_lv_h);
    }


    @Override
    public void getView(ViewHolder helper, HomeListAdapter.HomeListItem item) {
        // Here the id is a drawable resource id, not a row key, because every factory below fills
        // it with an R.drawable value.
        helper.setImageResource(R.id.iv_item_lv_home, item.getId());
        helper.setText(R.id.tv_item_lv_home, item.getTilte());
    }

    /**
     * 这里返回List数据源
     *
     * @return
     */
    public static List<HomeListItem> getServiceIcons() {
        // Eight entries in display order. The last two both use ic_home_pen, so they show the same
        // image with different captions.
        List<HomeListItem> homeListItemList = new ArrayList<HomeListItem>();
        homeListItemList.add(new HomeListItem(R.drawable.ic_home_peccancy, "汽车保养"));
        homeListItemList.add(new HomeListItem(R.drawable.ic_home_recharge, "4S店"));
        homeListItemList.add(new HomeListItem(R.drawable.ic_home_car, "汽车维修"));
        homeListItemList.add(new HomeListItem(R.drawable.ic_home_camera, "洗车行"));
        homeListItemList.add(new HomeListItem(R.drawable.ic_home_surface, "轮胎店"));
        homeListItemList.add(new HomeListItem(R.drawable.ic_home_phone, "汽车配件"));
        homeListItemList.add(new HomeListItem(R.drawable.ic_home_pen, "钣金喷漆"));
        homeListItemList.add(new HomeListItem(R.drawable.ic_home_pen, "汽车美容"));
        return homeListItemList;
    }

    /**
     * 这里返回List数据源
     *
     * @return
     */
    public static List<HomeListItem> getIcons() {
        // Seven entries. The two paged lists below split six of them, leaving out the
        // ic_home_recharge entry.
        List<HomeListItem> homeListItemList = new ArrayList<HomeListItem>();
        homeListItemList.add(new HomeListItem(R.drawable.ic_home_peccancy, "违章查询"));
        homeListItemList.add(new HomeListItem(R.drawable.ic_home_recharge, "充值缴费"));
        homeListItemList.add(new HomeListItem(R.drawable.ic_home_car, "我的车辆"));
        homeListItemList.add(new HomeListItem(R.drawable.ic_home_camera, "停车拍照"));
        homeListItemList.add(new HomeListItem(R.drawable.ic_home_surface, "停车计时"));
        homeListItemList.add(new HomeListItem(R.drawable.ic_home_phone, "摇一摇"));
        homeListItemList.add(new HomeListItem(R.drawable.ic_home_pen, "签到"));
        return homeListItemList;
    }

    /**
     * Four entries: the first, third, fourth and fifth of getIcons, in the same order.
     */
    public static List<HomeListItem> getFirstPageIcons() {
        List<HomeListItem> homeListItemList = new ArrayList<HomeListItem>();
        homeListItemList.add(new HomeListItem(R.drawable.ic_home_peccancy, "违章查询"));
        homeListItemList.add(new HomeListItem(R.drawable.ic_home_car, "我的车辆"));
        homeListItemList.add(new HomeListItem(R.drawable.ic_home_camera, "停车拍照"));
        homeListItemList.add(new HomeListItem(R.drawable.ic_home_surface, "停车计时"));
        return homeListItemList;
    }

    /**
     * Two entries, the last two of getIcons, so these and the first page together show six icons.
     */
    public static List<HomeListItem> getSecondPageIcons() {
        List<HomeListItem> homeListItemList = new ArrayList<HomeListItem>();
        homeListItemList.add(new HomeListItem(R.drawable.ic_home_phone, "摇一摇"));
        homeListItemList.add(new HomeListItem(R.drawable.ic_home_pen, "签到"));
        return homeListItemList;
    }


    /**
     * A mutable holder. The no-argument constructor leaves id at 0 and tilte null until the
     * setters are called.
     */
    public static class HomeListItem {
        /**
         * 图片id
         */
        private int id;
        /**
         * 描述
         */
        private String tilte;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * id takes a drawable resource id, and tilte the caption shown under it.
         */
        public HomeListItem(int id, String tilte) {
            this.id = id;
            this.tilte = tilte;
        }

        public HomeListItem() {
        }

        public String getTilte() {
            return tilte;
        }

        public void setTilte(String tilte) {
            this.tilte = tilte;
        }
    }
}
