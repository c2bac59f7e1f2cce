/*
 * Lists payment notifications in a RecyclerView with sticky headers. init builds the adapter from
 * eleven fixed records returned by getList and a comparator that puts later pay dates first.
 * initView attaches the adapter, the header decoration, a data observer and a click toast. getList
 * also sets the formatter that the click handler reads, so it must run before any item can be
 * clicked.
 */
package com.evrera.uaandroid.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.evrera.uaandroid.R;
import com.evrera.uaandroid.adapter.BaseHeaderAdapter;
import com.evrera.uaandroid.adapter.PayNotificationHeaderAdapter;
import com.evrera.uaandroid.bean.res.Res_PayNotification;
import com.evrera.uaandroid.utils.ToastUtil;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PayNotificationActivity extends BaseActivity {
    private RecyclerView rv_pay_notifications;
    private PayNotificationHeaderAdapter payNotificationHeaderAdapter;
    private SimpleDateFormat simpleDateFormat;

    @Override
    protected void init() {
        payNotificationHeaderAdapter = new PayNotificationHeaderAdapter(this,
                getList(),
                new Comparator<Res_PayNotification>() {
                    @Override
                    public int compare(Res_PayNotification lhs, Res_PayNotification rhs) {
                        // Negated so newer dates come first: 2015-9-20 sorts ahead of 2015-7-20.
                        // Records with the same date compare as 0, and Date.compareTo only returns
                        // -1, 0 or 1, so negating cannot overflow.
                        return -lhs.getPayDate().compareTo(rhs.getPayDate());
                    }
                }
        );
    }

    private List<Res_PayNotification> getList() {
        // Parsing and the click toast share this HH (24-hour) format, as the list does. A parsed
        // time therefore shows again as the same "12:20:20" text. Single-digit months such as "5" parse under MM.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        List<Res_PayNotification> payNotifications = new ArrayList<>();
        // A ParseException stops the adds at the failing string, and the records added before it
        // are still returned.
        try {
            payNotifications.add(new Res_PayNotification(simpleDateFormat.parse("2015-5-20 12:20:20"),
                    "鲁A88922", "您向账户aaa转账zaaa2015-5-20", "山东 青岛", "自充", 20));
            payNotifications.add(new Res_PayNotification(simpleDateFormat.parse("2015-5-21 12:20:20"),
                    "鲁A88922", "您向账户aaa转账zaaa2015-5-21", "山东 青岛", "自充", 20));
            payNotifications.add(new Res_PayNotification(simpleDateFormat.parse("2015-5-20 12:20:20"),
                    "鲁A88922", "您向账户aaa转账zaaa", "山东 青岛", "自充", 20));
            payNotifications.add(new Res_PayNotification(simpleDateFormat.parse("2015-7-20 12:20:20"),
                    "鲁A88922", "您向账户aaa转账zaaa2015-7-20", "山东 青岛", "自充", 20));
            payNotifications.add(new Res_PayNotification(simpleDateFormat.parse("2015-4-20 12:20:20"),
                    "鲁A88922", "您向账户aaa转账zaaa2015-4-20", "山东 青岛", "自充", 20));
            payNotifications.add(new Res_PayNotification(simpleDateFormat.parse("2015-9-20 12:20:20"),
                    "鲁A88922", "您向账户aaa转账zaaa2015-9-20", "山东 青岛", "自充", 20));
            payNotifications.add(new Res_PayNotification(simpleDateFormat.parse("2015-5-20 12:20:20"),
                    "鲁A88922", "您向账户aaa转账zaaa", "山东 青岛", "自充", 20));
            payNotifications.add(new Res_PayNotification(simpleDateFormat.parse("2015-2-20 12:20:20"),
                    "鲁A88922", "您向账户aaa转账zaaa", "山东 青岛", "自充", 20));
            payNotifications.add(new Res_PayNotification(simpleDateFormat.parse("2015-5-20 12:20:20"),
                    "鲁A88922", "您向账户aaa转账zaaa", "山东 青岛", "自充", 20));
            payNotifications.add(new Res_PayNotification(simpleDateFormat.parse("2015-5-20 12:20:20"),
                    "鲁A88922", "您向账户aaa转账zaaa", "山东 青岛", "自充", 20));
            payNotifications.add(new Res_PayNotification(simpleDateFormat.parse("2015-5-20 12:20:20"),
                    "鲁A88922", "您向账户aaa转账zaaa", "山东 青岛", "自充", 20));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return payNotifications;
    }

    @Override
    protected void initView() {
        addContentView(R.layout.activity_pay_notifications);
        setTitle("缴费充值");
        rv_pay_notifications = (RecyclerView) findViewById(R.id.rv_pay_notifications);
        rv_pay_notifications.setLayoutManager(new LinearLayoutManager(this));
        rv_pay_notifications.setAdapter(payNotificationHeaderAdapter);
        // The decoration reads its headers from the same adapter, so headers follow the adapter's
        // sorted order.
        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(payNotificationHeaderAdapter);
        rv_pay_notifications.addItemDecoration(headersDecor);
        payNotificationHeaderAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Clears the decoration's cached headers whenever the adapter reports a change, so
                // headers of old data are not drawn.
                headersDecor.invalidateHeaders();
            }
        });
        payNotificationHeaderAdapter.setOnItemClickListener(new BaseHeaderAdapter.OnItemClickListener<Res_PayNotification>() {
            @Override
            public void onItemClick(Res_PayNotification res_payNotification) {
                // Shows the clicked record's pay date in the formatter's zero-padded form, so
                // "2015-5-20 12:20:20" reappears as "2015-05-20 12:20:20".
                ToastUtil.showShort(simpleDateFormat.format(res_payNotification.getPayDate()));
            }
        });

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void setEvent() {

    }
}
