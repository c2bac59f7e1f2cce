/*
 * Filter bar with four tabs over one drop-down list. Three tabs fill the shared popup with keys
 * from AutoMap maps and open it below this bar; the city tab only calls OnCarRentalClickListener.
 * The tapped tab's text view id is stored in tvid. A pick writes its text into that tab, closes
 * the popup and forwards the click to the caller's listener. The city label starts from the
 * application's located city when one is known.
 */
package com.evrera.uaandroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrera.uaandroid.MApplication;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.adapter.StringAdapter;
import com.evrera.uaandroid.bean.myenum.AutoMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 车辆租赁的筛选顶局
 */
public class CarRentalSelectView extends LinearLayout {
    private PopupWindow mPopupWindow;
    private ListView lv_pop_list;
    /**
     * Id of the text view of the last tapped tab; it is 0 until a tab is tapped. setText and the
     * item listener look it up with findViewById, so they must run only after a tab tap.
     */
    private int tvid;
    private StringAdapter SimpleAdapter;
    /**
     * Caller's listener, called after the tab text is updated and the popup closed.
     */
    private AdapterView.OnItemClickListener OnItemClickListener;
    private OnCarRentalClickListener OnCarRentalClickListener;


    public CarRentalSelectView(Context context) {
        super(context);
        init();
    }

    public CarRentalSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CarRentalSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The content view must come first: getContentView sets the field v that getTitleText and
     * setTitleText search.
     */
    private void init() {
        addView(getContentView());
        createPopupWindow();
    }

    /**
     * Root of the inflated bar, assigned in getContentView.
     */
    View v;

    /**
     * Position 1 reads the all tab, 2 the city tab, 3 the select tab, and any other number (0, 4,
     * 5…) the pay-type tab.
     */
    public String getTitleText(int positon) {
        TextView textView;
        if (positon == 1) {
            textView = (TextView) v.findViewById(R.id.tv_car_rental_all);
        } else if (positon == 2) {
            textView = (TextView) v.findViewById(R.id.tv_car_rental_city);
        } else if (positon == 3) {
            textView = (TextView) v.findViewById(R.id.tv_car_rental_select);
        } else {
            textView = (TextView) v.findViewById(R.id.tv_car_rental_paytype);
        }

        return textView.getText().toString();
    }

    public void setTitleText(int positon, String title) {
        TextView textView;
        if (positon == 1) {
            textView = (TextView) v.findViewById(R.id.tv_car_rental_all);
        } else if (positon == 2) {
            textView = (TextView) v.findViewById(R.id.tv_car_rental_city);
        } else if (positon == 3) {
            textView = (TextView) v.findViewById(R.id.tv_car_rental_select);
        } else {
            textView = (TextView) v.findViewById(R.id.tv_car_rental_paytype);
        }
        textView.setText(title);
    }

    /**
     * 设置控件的内容布局
     *
     * @return
     */
    private View getContentView() {
        v = inflate(getContext(), R.layout.view_car_rental_select, null);
        v.findViewById(R.id.rl_car_rental_all).setOnClickListener(onClickListener);
        v.findViewById(R.id.rl_car_rental_city).setOnClickListener(onClickListener);
        v.findViewById(R.id.rl_car_rental_select).setOnClickListener(onClickListener);
        v.findViewById(R.id.rl_car_rental_paytype).setOnClickListener(onClickListener);

        // Only when the application has a located city; otherwise the label keeps its layout text.
        if (MApplication.getApplication().getRes_LocateCity() != null) {
            ((TextView) v.findViewById(R.id.tv_car_rental_city)).setText(MApplication.getApplication().getRes_LocateCity().getName());
        }
        return v;
    }

    /**
     * Field initializers run before the constructor body calls init, so this listener and
     * mOnItemClickListener already exist when getContentView and createPopupWindow attach them.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_car_rental_all:
                    // tvid is set before the popup opens so that the pick lands in this tab's
                    // label.
                    tvid = R.id.tv_car_rental_all;
                    showAll(AutoMap.PARK_TYPE);
                    break;
                case R.id.rl_car_rental_city:
                    // The city tab still records tvid, so a later setText(title) fills the city
                    // label, but it opens no popup.
                    tvid = R.id.tv_car_rental_city;
                    if (OnCarRentalClickListener != null) {
                        OnCarRentalClickListener.onCarRentalClick();
                    }
                    break;
                case R.id.rl_car_rental_select:
                    tvid = R.id.tv_car_rental_select;
                    showAll(AutoMap.priorityType);
                    break;
                case R.id.rl_car_rental_paytype:
                    tvid = R.id.tv_car_rental_paytype;
                    showAll(AutoMap.DURATIONS);
                    break;
            }
        }
    };


    /**
     * 创建popupWindow
     */
    private void createPopupWindow() {
        // This local v is the popup layout and is distinct from the field v holding the bar.
        View v = inflate(getContext(), R.layout.pop_list, null);
        mPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Together with the background drawable, this lets a touch outside the popup close it.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.icon_null));
        lv_pop_list = (ListView) v.findViewById(R.id.lv_pop_list);
        SimpleAdapter = new StringAdapter(getContext());
        lv_pop_list.setAdapter(SimpleAdapter);
        SimpleAdapter.setLeft();
        lv_pop_list.setOnItemClickListener(mOnItemClickListener);

        // Tapping the popup's root layout also closes it.
        v.findViewById(R.id.rl_pop_list).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow.isShowing())
                    mPopupWindow.dismiss();
            }
        });

    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tab label is set before the caller's listener runs, so the caller can read the
            // new title through getTitleText.
            TextView mTextView = (TextView) findViewById(tvid);
            String str = (String) parent.getItemAtPosition(position);
            mTextView.setText(str);
            if (mPopupWindow.isShowing())
                mPopupWindow.dismiss();
            if (OnItemClickListener != null) {
                OnItemClickListener.onItemClick(parent, view, position, id);
            }
        }
    };

    /**
     * 显示下拉菜单
     *
     * @param map map 项
     */
    private void showAll(Map<String, String> map) {
        // Anchors the popup below this bar, then lists the map's keys in its iteration order;
        // values are not shown, so callers look them up by the picked key.
        mPopupWindow.showAsDropDown(this);
        List<String> list = new ArrayList<>();
        list.addAll(map.keySet());
        SimpleAdapter.refresh(list);
    }

    /**
     * Writes into the tab last tapped, which is how the city label is filled after
     * OnCarRentalClickListener returns a choice.
     */
    public void setText(String title) {
        TextView mTextView = (TextView) findViewById(tvid);
        mTextView.setText(title);
    }

    /**
     * 绑定选择弹出框的监听器
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.OnItemClickListener = onItemClickListener;
    }

    /**
     * 城市监听
     *
     * @param onCarRentalClickListener
     */
    public void setOnCarRentalClickListener(OnCarRentalClickListener onCarRentalClickListener) {
        this.OnCarRentalClickListener = onCarRentalClickListener;
    }

    public interface OnCarRentalClickListener { //点击城市的接口跳转路线
        void onCarRentalClick();
    }

}
