/*
 * Bottom popup that lists Res_CarMessage entries through CarListPopupAdapter. Loading, showing and
 * item handling are separate calls, and show does not reload data, so refresh must run for new
 * entries to appear. The close button and dismiss hide the popup only when it is showing.
 */
package com.evrera.uaandroid.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evrera.uaandroid.R;
import com.evrera.uaandroid.adapter.CarListPopupAdapter;
import com.evrera.uaandroid.bean.res.Res_CarMessage;

import java.util.List;

/**
 * 弹出显示列表的自定义自定义布局
 */
public class CarListPopupWindow {
    private PopupWindow mPopupWindow = new PopupWindow();
    private ListView lv_pop_list;
    private CarListPopupAdapter adapter;

    public CarListPopupWindow(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.pop_car_list, null);
        // The last argument makes the popup focusable, so it takes key input while shown.
        mPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_null));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);

        adapter = new CarListPopupAdapter(context);
        lv_pop_list = (ListView) v.findViewById(R.id.lv_pop_list);
        lv_pop_list.setAdapter(adapter);
        v.findViewById(R.id.ib_pop_list_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Replaces the adapter's entries; can be called while the popup is open.
     */
    public void refresh(List<Res_CarMessage> list) {
        adapter.refresh(list);
    }

    /**
     * Pins the popup to the bottom of v's window with no offset.
     */
    public void show(View v) {
        mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        lv_pop_list.setOnItemClickListener(onItemClickListener);
    }

    public void dismiss() {
        if (mPopupWindow.isShowing())
            mPopupWindow.dismiss();
    }
}
