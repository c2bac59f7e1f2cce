/*
 * Shows the current user's system messages in a list, loaded from the local database, or a single
 * welcome entry when there is nothing to show. The adapter is created in init, filled in loadData
 * and attached to the list view in setEvent.
 */
package com.evrera.uaandroid.activity;

import android.widget.ListView;

import com.evrera.uaandroid.MApplication;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.adapter.SystemMsgAdapter;
import com.evrera.uaandroid.bean.res.Res_SysMsg;
import com.evrera.uaandroid.bean.res.Res_User;

import java.util.ArrayList;
import java.util.List;

public class SystemMsgActivity extends BaseActivity {

    private ListView lv_system_msg;
    private SystemMsgAdapter systemMsgAdapter;

    @Override
    protected void init() {
        systemMsgAdapter = new SystemMsgAdapter(mContext);
    }

    @Override
    protected void initView() {
        setTitle("车小慧");
        addContentView(R.layout.activity_system_msg);
        lv_system_msg = (ListView) findViewById(R.id.lv_system_msg);
    }

    @Override
    protected void loadData() {
        // Fallback list holding one welcome message; it is used when no user is signed in or the
        // query returns no rows.
        List<Res_SysMsg> list = new ArrayList<>();
        list.add(new Res_SysMsg("慧停车欢迎您~"));
        Res_User res_user = MApplication.getApplication().getUser_2();
        if (res_user != null) {
            // Selects rows whose targetId matches the user's id, newest createTableDate first.
            List<Res_SysMsg> listMsg = MApplication.getApplication().getDb().getList(Res_SysMsg.class, "targetId= '" + res_user.getUserId() + "' order by createTableDate desc", null);
            if (listMsg.size() > 0) {
                systemMsgAdapter.refresh(listMsg);

            } else {

                systemMsgAdapter.refresh(list);

            }
        } else {

            systemMsgAdapter.refresh(list);

        }
    }

    @Override
    protected void setEvent() {
        lv_system_msg.setAdapter(systemMsgAdapter);
    }
}
