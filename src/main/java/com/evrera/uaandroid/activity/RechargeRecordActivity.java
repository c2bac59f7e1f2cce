/*
 * Shows the logged-in user's recharge notification records from the local database, newest first,
 * and lets the user delete one record or all of them. setEvent attaches the adapter built in init,
 * so init must run first. loadData queries the database and switches between the list with a
 * delete button and the no-data view. Each delete goes through a confirmation dialog and then
 * calls loadData again, so the list and the button always follow the database. Pay-info push
 * events also trigger a reload, which works only while the EventBus registration from init lasts,
 * and onDestroy ends it.
 */
package com.evrera.uaandroid.activity;

import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hw.common.ui.dialog.MessageDialog;
import com.hw.common.utils.basicUtils.StringUtils;
import com.evrera.uaandroid.MApplication;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.adapter.RechargeRecordAdapter;
import com.evrera.uaandroid.bean.res.Res_Getui;
import com.evrera.uaandroid.bean.res.Res_RechargeNotify;
import com.evrera.uaandroid.bean.res.Res_User;
import com.evrera.uaandroid.utils.ToastUtil;
import com.ypy.eventbus.EventBus;

import java.util.List;

public class RechargeRecordActivity extends  BaseActivity {
    private ListView lv_recharge_record_content;
    /**
     * Shared by loadData, which fills it, and the item click handlers, which read records back by
     * list position.
     */
    private RechargeRecordAdapter adapter;

    @Override
    protected void init() {
        // Registration is what makes onEventMainThread receive events, and onDestroy must undo it,
        // or the bus keeps calling a finished activity.
        EventBus.getDefault().register(this);
        setTitle("慧支付");
        adapter = new RechargeRecordAdapter(this);
    }
    /**
     * EventBus calls this on the main thread for each posted Res_Getui; pushes that are not pay
     * info are ignored.
     */
    public void onEventMainThread(Res_Getui res_getui) {
        if(res_getui.isPayInfo()){
            loadData();
        }
    }
    @Override
    protected void initView() {
        addContentView(R.layout.activity_recharge_record);
        lv_recharge_record_content = (ListView) findViewById(R.id.lv_recharge_record_content);
    }

    @Override
    protected void loadData() {
        // With no logged-in user the list is left untouched and the user is sent to the login
        // screen instead.
        Res_User user2 = MApplication.getApplication().getUser_2();
        if(user2!=null){
            // The user id is escaped into a quoted SQL literal and the ordering is appended to the
            // where clause. For id 42 the filter becomes targetUserId= '42' order by msgDate desc.
            List<Res_RechargeNotify> list = MApplication.getApplication().getDb().getList(Res_RechargeNotify.class, "targetUserId= " + DatabaseUtils.sqlEscapeString(String.valueOf(user2.getUserId())) + " order by msgDate desc",null);
            if (list.size()>0) {
                adapter.refresh(list);
                // The delete-all button is shown only when there are records and is hidden again
                // once the list becomes empty.
                showRightButton();
                showContent();
            } else {
               hideRightButton();
                showNoData();
            }
        }else{
            startActivity(LoginActivity.class);
            ToastUtil.showShort("请先登录");
        }


    }

    /**
     * Runs on every non-empty load and puts a delete-all listener on the title bar's right button.
     */
    private void showRightButton() {
        setRightButtonDrawable(R.drawable.icon_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  // Final so the button listeners below can dismiss the same dialog.
                  final MessageDialog dialog =new MessageDialog(mContext);
                dialog.setMessage("是否删除全部信息？");
                dialog.setRightBtn("是",new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This deletes the current user's Res_RechargeNotify records. The reload that
                        // follows then switches the screen to the no-data state.
                        Res_User user2 = MApplication.getApplication().getUser_2();
                        if (user2 != null) {
                            MApplication.getApplication().getDb().delete(Res_RechargeNotify.class, "targetUserId= " + DatabaseUtils.sqlEscapeString(String.valueOf(user2.getUserId())));
                        }
                        // Reloading before the dismiss hides the delete button and shows the empty
                        // view, because no rows are left.
                        loadData();
                        dialog.dismiss();
                    }
                });
                dialog.setLeftBtn("否",new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    protected void setEvent() {
        lv_recharge_record_content.setAdapter(adapter);
        lv_recharge_record_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows with a non-empty payAccountId open the detail screen. The record's
                // objectId is passed under the key payRechargeId.
                if(adapter.getItem(position)!=null&&!StringUtils.isEmpty(adapter.getItem(position).getPayAccountId()))
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("payRechargeId",adapter.getItem(position).getObjectId());
                    startActivity(PayDetailsActivity.class,bundle);
                }
            }
        });
        lv_recharge_record_content.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The item is captured at the long press, so a reload before the user confirms
                // does not change which record is deleted.
                final Res_RechargeNotify mRes_RechargeNotify = adapter.getItem(position);
                final MessageDialog dialog =new MessageDialog(mContext);
                dialog.setMessage("是否删除当前信息？");
                dialog.setRightBtn("是",new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The captured record's objectId is escaped the same way as the user id.
                        // An id abc gives ObjectId= 'abc'.
                        MApplication.getApplication().getDb().delete(Res_RechargeNotify.class, "ObjectId= " + DatabaseUtils.sqlEscapeString(String.valueOf(mRes_RechargeNotify.getObjectId())));
                        loadData();
                        dialog.dismiss();
                    }
                });
                dialog.setLeftBtn("否",new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

                // Returning true consumes the long press, so the item click handler does not also
                // open the detail screen.
                return true;
            }
        });

    }
    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops any further pay-info events from reloading
        // this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
