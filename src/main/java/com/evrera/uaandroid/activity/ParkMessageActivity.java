/*
 * Lists the logged-in user's parking notifications stored in the local database, newest first. One
 * can be deleted by long press, or all of them through the title-bar delete button. loadData is
 * the only refresh path: it runs after each delete and whenever EventBus delivers a Res_Getui
 * flagged as a parking notify. It also chooses between showing the delete button with the content
 * and hiding the button behind the no-data view. Registration in init is paired with unregister in
 * onDestroy, so the bus stops delivering to this activity once it is destroyed.
 */
package com.evrera.uaandroid.activity;

import android.database.DatabaseUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hw.common.ui.dialog.MessageDialog;
import com.evrera.uaandroid.MApplication;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.adapter.ParkMessageAdapter;
import com.evrera.uaandroid.bean.res.Res_Getui;
import com.evrera.uaandroid.bean.res.Res_ParkingNotify;
import com.evrera.uaandroid.bean.res.Res_User;
import com.evrera.uaandroid.utils.ToastUtil;
import com.ypy.eventbus.EventBus;

import java.util.List;

public class ParkMessageActivity extends BaseActivity {

    private ListView lv_park_message_content;

    private ParkMessageAdapter adapter;
    private List<Res_ParkingNotify> parkMessages;

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        setTitle("停车信息");
        adapter = new ParkMessageAdapter(this);
    }

    /**
     * EventBus calls this on the main thread for each posted Res_Getui. Other pushes are ignored,
     * so the list reloads only for parking notices.
     */
    public void onEventMainThread(Res_Getui res_getui) {
        if (res_getui.isParkingNotify()) {
            loadData();
        }
    }

    @Override
    protected void initView() {
        addContentView(R.layout.activity_park_message);

        lv_park_message_content = (ListView) findViewById(R.id.lv_park_message_content);
    }

    @Override
    protected void loadData() {
        Res_User mRes_User = MApplication.getApplication().getUser_2();
        if (mRes_User != null) {
            // sqlEscapeString wraps the id in single quotes, e.g. user 42 gives the clause userId=
            // '42' order by intoDateTime desc.
            List<Res_ParkingNotify> mParkMessages = MApplication
                    .getApplication()
                    .getDb()
                    .getList(
                            Res_ParkingNotify.class,
                            "userId= "
                                    + DatabaseUtils.sqlEscapeString(String.valueOf(mRes_User.getUserId()))
                                    + " order by intoDateTime desc", null);
            // An empty result hides the delete button, so delete-all is offered only when there is
            // something to delete. The adapter keeps its old rows behind the no-data view.
            if (mParkMessages.size() > 0) {
                adapter.refresh(mParkMessages);
                showRightButton();
                showContent();
            } else {
                hideRightButton();
                showNoData();
            }
        } else {
            // With no user, nothing is queried: the login screen opens and a toast asks the user
            // to sign in first.
            startActivity(LoginActivity.class);
            ToastUtil.showShort("请先登录");
        }
    }

    private void showRightButton() {
        // The delete listener is set again on every non-empty load.
        setRightButtonDrawable(R.drawable.icon_delete,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final MessageDialog dialog = new MessageDialog(mContext);
                        dialog.setMessage("是否删除全部信息？");
                        dialog.setRightBtn("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the current user's notifications are deleted, matching the query in loadData.
                                Res_User mRes_User = MApplication.getApplication().getUser_2();
                                if (mRes_User != null) {
                                    MApplication.getApplication().getDb()
                                            .delete(Res_ParkingNotify.class,
                                                    "userId= "
                                                            + DatabaseUtils.sqlEscapeString(String.valueOf(mRes_User.getUserId())));
                                }
                                // Reloading after delete-all finds no rows, which hides this
                                // button and shows the no-data view.
                                loadData();
                                dialog.dismiss();
                            }
                        });
                        dialog.setLeftBtn("否", new View.OnClickListener() {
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
        lv_park_message_content.setAdapter(adapter);

        lv_park_message_content.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view,
                                           int position, long id) {
                // The row is captured before the dialog opens, so the delete acts on the row that
                // was long-pressed.
                final Res_ParkingNotify mRes_ParkingNotify = adapter.getItem(position);
                final MessageDialog dialog = new MessageDialog(mContext);
                dialog.setMessage("是否删除当前信息？");
                dialog.setRightBtn("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes by ObjectId alone, with the id quoted by sqlEscapeString in the
                        // same way as the user query.
                        MApplication
                                .getApplication()
                                .getDb()
                                .delete(Res_ParkingNotify.class,
                                        "ObjectId= "
                                                + DatabaseUtils.sqlEscapeString(String.valueOf(mRes_ParkingNotify.getObjectId())));
                        loadData();
                        dialog.dismiss();
                    }
                });
                dialog.setLeftBtn("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                // Returning true consumes the long press, so no item click follows it.
                return true;

            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
