package com.evrera.uaandroid.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.hw.common.utils.basicUtils.StringUtils;
import com.evrera.uaandroid.MApplication;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.activity.LoginActivity;
import com.evrera.uaandroid.activity.ParkMessageActivity;
import com.evrera.uaandroid.activity.QrCodeScanActivity;
import com.evrera.uaandroid.activity.RechargeRecordActivity;
import com.evrera.uaandroid.activity.SystemMsgActivity;
import com.evrera.uaandroid.activity.WebViewActivity;
import com.evrera.uaandroid.adapter.MessageAdapter;
import com.evrera.uaandroid.bean.res.Res_Getui;
import com.evrera.uaandroid.bean.res.Res_Message;
import com.evrera.uaandroid.bean.res.Res_ParkingNotify;
import com.evrera.uaandroid.bean.res.Res_RechargeNotify;
import com.evrera.uaandroid.bean.res.Res_SysMsg;
import com.evrera.uaandroid.bean.res.Res_User;
import com.evrera.uaandroid.utils.TextUtil;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 描述：消息
 */

public class MessageFragment extends BaseFragment {
    private LinearLayout btn_base_back, btn_base_right;
    private ListView lv_message_top;
    private ListView lv_message_bottom;
    private MessageAdapter topAdapter;
    private MessageAdapter bottomAdapter;
    /**
     * topMsg holds two fixed entries. bottomMsg holds three: 0 is system, 1 is payment, 2 is
     * parking. Code elsewhere uses these indexes directly.
     */
    private List<Res_Message> topMsg;
    private List<Res_Message> bottomMsg;

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        // -1 builds both lists without marking any entry as new.
        initMenu(-1, "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the adapters and lists only once. A msgType of 0, 1 or 2 then gives that bottom entry
     * msg as its summary, the current time and the badge "1". Any other value changes nothing.
     */
    private void initMenu(int msgType, String msg) {
        if (topAdapter == null) {
            topMsg = new ArrayList<>();
            topAdapter = new MessageAdapter(getActivity());
        }
        if (bottomAdapter == null) {
            bottomMsg = new ArrayList<>();
            bottomAdapter = new MessageAdapter(getActivity());
        }

        if (topMsg.size() == 0) {
            topMsg.add(new Res_Message(R.drawable.icon_message_yao, "", "摇一摇", "每日获取停车券", null));
            topMsg.add(new Res_Message(R.drawable.icon_message_sao, "", "扫一扫", "扫描二维码", null));
        }

        if (bottomMsg.size() == 0) {
            Res_User user = MApplication.getApplication().getUser_2();
            String rechargeMsg = "暂无慧支付信息";
            String parkMsg = "暂无停车信息";
            // Without a signed-in user, the placeholder texts stay.
            if (user != null) {
                //最新一条通知
                String sql = "select * from res_RechargeNotify where userId= '" +
                        user.getUserId() + "' order by createTableDate desc limit 1";
                // Reads the user's newest payment notification, ordered by createTableDate. If
                // there is none, the result is null.
                Res_RechargeNotify res_Data = MApplication.getApplication().getDb().getBean(Res_RechargeNotify.class, sql, null);
                if (res_Data != null)
                    rechargeMsg = res_Data.getMsgContent();
                //最新一条通知
                sql = "select * from Res_ParkingNotify where userId= '" +
                        user.getUserId() + "' order by createTableDate desc limit 1";
                Res_ParkingNotify res_ParkingNotify = MApplication.getApplication().getDb().getBean(Res_ParkingNotify.class, sql, null);
                if (res_ParkingNotify != null)
                    parkMsg = res_ParkingNotify.getMsgContent();
            }

            bottomMsg.add(new Res_Message(R.drawable.icon_message_hui, "", "车小慧", "欢迎您使用慧停车+APP", new Date()));
            bottomMsg.add(new Res_Message(R.drawable.icon_message_pay, "", "慧支付", rechargeMsg, new Date()));
            bottomMsg.add(new Res_Message(R.drawable.icon_message_car, "", "停车信息", parkMsg, new Date()));
        }
        if (msgType == 0 || msgType == 1 || msgType == 2) {
            bottomMsg.get(msgType).setSummary(msg);
            bottomMsg.get(msgType).setTime(new Date());
            bottomMsg.get(msgType).setBadge("1");
        }
        topAdapter.refresh(topMsg);
        bottomAdapter.refresh(bottomMsg);
    }

    /**
     * Sends each push message to its bottom entry: parking goes to 2, payment to 1, system to 0.
     * The content must parse to a bean with a non-null msgContent, because trim is called on it.
     */
    public void onEventMainThread(Res_Getui res_getui) {
        if (res_getui.isParkingNotify()) {
            Res_ParkingNotify data = TextUtil.getData(Res_ParkingNotify.class, res_getui.getContent().toString());
            initMenu(2, data.getMsgContent().trim());
        } else if (res_getui.isPayInfo()) {
            Res_RechargeNotify data = TextUtil.getData(Res_RechargeNotify.class, res_getui.getContent().toString());
            initMenu(1, data.getMsgContent().trim());
        } else if (res_getui.isSysMsg()) {
            Res_SysMsg data = TextUtil.getData(Res_SysMsg.class, res_getui.getContent().toString());
            initMenu(0, data.getMsgContent().trim());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume, rereads the payment and parking summaries from the database, while
        // entry 0 and all badges stay as they are. This relies on initMenu having already built
        // bottomMsg.
        Res_User user = MApplication.getApplication().getUser_2();
        if (user != null) {
            //最新一条通知
            String sql = "select * from res_RechargeNotify where userId= '" +
                    user.getUserId() + "' order by createTableDate desc limit 1";
            Res_RechargeNotify res_Data = MApplication.getApplication().getDb().getBean(Res_RechargeNotify.class, sql, null);
            if (res_Data != null)
                bottomMsg.get(1).setSummary(res_Data.getMsgContent().trim());
            else
                bottomMsg.get(1).setSummary("暂无慧支付信息");
            //最新一条通知
            sql = "select * from Res_ParkingNotify where userId= '" +
                    user.getUserId() + "' order by createTableDate desc limit 1";
            Res_ParkingNotify res_ParkingNotify = MApplication.getApplication().getDb().getBean(Res_ParkingNotify.class, sql, null);
            if (res_ParkingNotify != null)
                bottomMsg.get(2).setSummary(res_ParkingNotify.getMsgContent().trim());
            else
                bottomMsg.get(2).setSummary("暂无停车信息");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View msg = inflater.inflate(R.layout.activity_message, container, false);
        lv_message_top = (ListView) msg.findViewById(R.id.lv_message_top);
        lv_message_bottom = (ListView) msg.findViewById(R.id.lv_message_bottom);
        btn_base_back = (LinearLayout) msg.findViewById(R.id.btn_base_back);
        btn_base_right = (LinearLayout) msg.findViewById(R.id.btn_base_right);
        return msg;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void setEvent() {
        btn_base_back.setVisibility(View.GONE);
        btn_base_right.setVisibility(View.GONE);
        // Both adapters must already exist from init when this runs.
        lv_message_top.setAdapter(topAdapter);
        lv_message_bottom.setAdapter(bottomAdapter);
        lv_message_top.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        Intent inte = new Intent(getActivity(), WebViewActivity.class);
                        inte.putExtra("title", "摇一摇");
                        inte.putExtra("url", "file:///android_asset/content/shake.html");
                        startActivity(inte);
                        break;
                    case 1:
                        startActivity(QrCodeScanActivity.class);
                        break;
                    default:
                        break;
                }

            }
        });
        lv_message_bottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 1 and 2 need a signed-in user. Returning early leaves the badge in
                // place and skips the refresh below.
                switch (position) {
                    case 0:
                        startActivity(SystemMsgActivity.class);
                        bottomMsg.get(0).setBadge("");
                        break;
                    case 1:
                        if (MApplication.getApplication().getUser_2() == null) {
                            startActivity(LoginActivity.class);
                            return;
                        }
                        startActivity(RechargeRecordActivity.class);
                        bottomMsg.get(1).setBadge("");
                        break;
                    case 2:
                        if (MApplication.getApplication().getUser_2() == null) {
                            startActivity(LoginActivity.class);
                            return;
                        }
                        startActivity(ParkMessageActivity.class);
                        bottomMsg.get(2).setBadge("");
                        break;
                    case 3:
                        startActivity(QrCodeScanActivity.class);
                        break;
                    default:
                        break;
                }
                // Rebinding shows any cleared badges. When none of the three entries still has a
                // badge, "HIDE_BADGE" is posted.
                topAdapter.refresh(topMsg);
                bottomAdapter.refresh(bottomMsg);
                if (!checkIsShowBadge())
                    EventBus.getDefault().post("HIDE_BADGE");
            }
        });
    }

    //当有未读消息的时候 mainActicity 底部图标需要显示一个小红点
    private Boolean checkIsShowBadge() {
        if (StringUtils.isEmpty(bottomMsg.get(0).getBadge()) &&
                StringUtils.isEmpty(bottomMsg.get(1).getBadge()) &&
                StringUtils.isEmpty(bottomMsg.get(2).getBadge()))
            return false;
        else
            return true;
    }
}
