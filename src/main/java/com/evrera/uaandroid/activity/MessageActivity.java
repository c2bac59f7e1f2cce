/*
 * Builds a message screen from two fixed lists of entries and turns row taps into navigation to
 * other screens. init creates both adapters and fills the two entry lists in memory, initView
 * finds the two ListViews in the layout, loadData hands each list to its adapter, and setEvent
 * attaches the adapters and installs the click handlers. Nothing is fetched. The handlers choose a
 * target by row position alone, so the order in which init adds entries is what links a row to its
 * screen.
 */
package com.evrera.uaandroid.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evrera.uaandroid.R;
import com.evrera.uaandroid.adapter.MessageAdapter;
import com.evrera.uaandroid.bean.res.Res_Message;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageActivity extends BaseActivity {
    private ListView lv_message_top;
    private ListView lv_message_bottom;
    private MessageAdapter topAdapter;
    private MessageAdapter bottomAdapter;

    /**
     * Filled once in init, with each entry stamped with the time it was created; later code only
     * reads these lists.
     */
    private List<Res_Message> topMsg;
    private List<Res_Message> bottomMsg;

    @Override
    protected void init() {
        this.setTitle("消息");
        topAdapter = new MessageAdapter(this);
        bottomAdapter = new MessageAdapter(this);
        topMsg = new ArrayList<>();
        // Add order is row order: this entry is top position 0 and the next one is position 1,
        // which the top click handler relies on.
        topMsg.add(new Res_Message(R.drawable.icon_message_yao, "1", "摇一摇", "每日获取停车券", new Date()));
        topMsg.add(new Res_Message(R.drawable.icon_message_sao, "1", "扫一扫", "每日获取停车券", new Date()));
        bottomMsg = new ArrayList<>();
        bottomMsg.add(new Res_Message(R.drawable.icon_message_hui, "1", "车小慧", "每日获取停车券", new Date()));
        bottomMsg.add(new Res_Message(R.drawable.icon_message_pay, "1", "充值缴费", "每日获取停车券", new Date()));
        bottomMsg.add(new Res_Message(R.drawable.icon_message_car, "1", "停车信息", "每日获取停车券", new Date()));
        bottomMsg.add(new Res_Message(R.drawable.icon_message_gift, "1", "最新活动", "每日获取停车券", new Date()));
    }

    @Override
    protected void initView() {
        this.addContentView(R.layout.activity_message);
        lv_message_top = (ListView) findViewById(R.id.lv_message_top);
        lv_message_bottom = (ListView) findViewById(R.id.lv_message_bottom);
    }

    @Override
    protected void loadData() {
        // Needs init to have run first, since both adapters and both lists are created there.
        topAdapter.refresh(topMsg);
        bottomAdapter.refresh(bottomMsg);
    }

    @Override
    protected void setEvent() {
        lv_message_top.setAdapter(topAdapter);
        lv_message_bottom.setAdapter(bottomAdapter);
        lv_message_top.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only position 1 has a case, so a tap on the first top row does nothing.
                switch (position){
                    case 1:  //扫一扫
                        startActivity(QrCodeScanActivity.class);
                        break;
                }
            }
        });
        lv_message_bottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 3 follow the four entries in the order init added them, so
                // reordering bottomMsg changes which screen each row opens.
                switch (position){
                    case 0:  //车小慧
                        startActivity(SystemMsgActivity.class);
                        break;
                    case 1:  //充值缴费
                        startActivity(BuyParkingSpaceActivity.class);
                        break;
                    case 2:  //停车信息
                        startActivity(ParkingRecordActivity.class);
                        break;
                    case 3:  //最新活动
                        startActivity(QrCodeScanActivity.class);
                        break;
                }
            }
        });
    }
}
