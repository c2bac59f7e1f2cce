/*
 * Lists the user's favorites from "user/record_my_reconsideration" in pages of 10. loadData and
 * pull-to-refresh both fetch page 1, and loadData also manages the loading dialog and the empty
 * view. Load-more fetches the next page and appends it. mCurrentPage and isAll are shared by all
 * three paths. Tapping an item opens its detail by objectId; a confirmed long press deletes the
 * item and then calls loadData, which resets paging to page 1.
 */
package com.evrera.uaandroid.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.hw.common.ui.dialog.DialogUtil;
import com.hw.common.ui.dialog.MessageDialog;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.adapter.FavoriteAdapter;
import com.evrera.uaandroid.bean.req.Req_Favorite;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.bean.res.Res_Favorite;
import com.evrera.uaandroid.utils.HttpUtil;
import com.evrera.uaandroid.utils.ToastUtil;

import java.util.List;

/**
 * 收藏信息
 */
public class FavoriteActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private ListView lv_favorites;
    private BGARefreshLayout rl_favorite;
    /**
     * The last page requested; load-more raises it before sending and lowers it on failure.
     * Example: after page 1, load-more asks for page 2, and a failure returns it to 1.
     */
    private int mCurrentPage=1;
    private FavoriteAdapter favoriteAdapter;
    /**
     * Set when a page holds fewer than 10 items or the server answers with its no-favorites
     * message; while set, load-more returns false without a request.
     */
    private boolean isAll=false;

    @Override
    protected void init() {
        favoriteAdapter = new FavoriteAdapter(this,R.layout.item_favorite);
    }

    @Override
    protected void initView() {
        setTitle("我的收藏");
        addContentView(R.layout.activity_favorite);
        lv_favorites = (ListView) findViewById(R.id.lv_favorites);
        rl_favorite = (BGARefreshLayout) findViewById(R.id.rl_favorite);
        rl_favorite.setDelegate(this);
        rl_favorite.setRefreshViewHolder(getRefreshViewHolder());
        rl_favorite.setPullDownRefreshEnable(true);
        lv_favorites.setAdapter(favoriteAdapter);
    }

    @Override
    protected void loadData() {
        Req_Favorite req_favorite =new Req_Favorite();
        isAll=false;
        mCurrentPage=1;
        // The page size goes out as the string "10", and the end-of-list checks compare against
        // the literal 10, so both must change together.
        req_favorite.setPageSize("10");
        req_favorite.setPageNo("1");
        DialogUtil.showLoadingDialog(this, "正在加载");
        HttpUtil.post("user/record_my_reconsideration", req_favorite, new BaseAjaxCallBack() {
            @Override
            public void onSuccess(Res_BaseBean t) {
                List<Res_Favorite> list=t.getDataList(Res_Favorite.class);
                if(list != null && list.size() >0){
                    showContent();
                    favoriteAdapter.refresh(list);
                }else {
                    showNoData("暂无收藏信息");
                }
                // A null or short first page ends paging at once.
                if(list == null || list.size()<10){
                    isAll=true;
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg){
                // Only this exact server message marks the list as finished; other failures leave
                // load-more enabled.
                if("该用户无收藏".equals(strMsg)){
                    isAll=true;
                }
                showNoData("暂无收藏信息");
                rl_favorite.endRefreshing();
                rl_favorite.endLoadingMore();
            }
        });
    }

    @Override
    protected void setEvent() {
        lv_favorites.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Res_Favorite favorite= (Res_Favorite) favoriteAdapter.getItem(position);
                Bundle bundle=new Bundle();
                bundle.putString("objectId", favorite.getObjectId());
                startActivity(ParkFavoriteActivity.class,bundle);
            }
        });
        lv_favorites.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final MessageDialog dialog=new MessageDialog(mContext);
                dialog.setMessage("是否删除该收藏信息？");
                dialog.setRightBtn("是",new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        // The item is read by the position captured at long press when the user
                        // confirms; the list may have changed in the meantime.
                        Res_Favorite favorite= (Res_Favorite) favoriteAdapter.getItem(position);
                        DialogUtil.showLoadingDialog(mContext,"请稍后..");
                        HttpUtil.post("user/delete_mycollection", new Res_Favorite(favorite.getId()), new BaseAjaxCallBack() {
                            @Override
                            public void onSuccess(Res_BaseBean t) {
                                // Reloading from page 1 keeps the shown items and the paging state
                                // consistent after a removal.
                                loadData();
                            }

                            @Override
                            public void onFailure(int errorNo, String strMsg){
                                ToastUtil.showShort(strMsg);
                            }
                        });
                        dialog.dismiss();
                    }
                });
                dialog.setLeftBtn("否",new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                // Returning true consumes the long press, so the item click does not also open the
                // detail screen.
                return true;
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

        final Req_Favorite req_favorite =new Req_Favorite();
        isAll=false;
        mCurrentPage=1;
        req_favorite.setPageSize("10");
        req_favorite.setPageNo("1");
        HttpUtil.post("user/record_my_reconsideration", req_favorite, new BaseAjaxCallBack() {
            @Override
            public void onSuccess(Res_BaseBean t){
                List<Res_Favorite> list=t.getDataList(Res_Favorite.class);
                // An empty refresh result keeps the current items on screen instead of clearing
                // them.
                if(!list.isEmpty()){
                    favoriteAdapter.refresh(list);
                }
                rl_favorite.endRefreshing();
                if(list.size()<10){
                    isAll=true;
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg){
                if("该用户无收藏".equals(strMsg)){
                    isAll=true;
                }
                // Unlike loadData, a failed pull-to-refresh only shows a toast and leaves the
                // current list and views in place.
                ToastUtil.showShort(strMsg);
                rl_favorite.endRefreshing();
                rl_favorite.endLoadingMore();
            }

        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (isAll) {
            return false;
        }
        final Req_Favorite req_favorite =new Req_Favorite();
        req_favorite.setPageSize("10");
        mCurrentPage++;
        req_favorite.setPageNo(Integer.toString(mCurrentPage));
        HttpUtil.post("user/record_my_reconsideration", req_favorite, new BaseAjaxCallBack() {
            @Override
            public void onSuccess(Res_BaseBean t){
                List<Res_Favorite> list=t.getDataList(Res_Favorite.class);
                if(!list.isEmpty()){
                    favoriteAdapter.add(list);
                }
                rl_favorite.endLoadingMore();
                if(list.size()<10){
                    isAll=true;
                }

            }

            @Override
            public void onFailure(int errorNo, String strMsg){
                if("该用户无收藏".equals(strMsg)){
                    isAll=true;
                }
                ToastUtil.showShort(strMsg);
                mCurrentPage--;
                rl_favorite.endLoadingMore();
            }

        });
        // Returning true tells the layout that loading has started; endLoadingMore in either
        // callback ends it.
        return true;
    }
}
