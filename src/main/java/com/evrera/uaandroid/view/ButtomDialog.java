/*
 * Shows a bottom popup picker of plain strings for an Activity and writes the picked entry into a
 * TextView. Data goes straight to the adapter with no conversion. The TextView variants set a
 * listener that fills the view, calls the optional OnButtomOnItemListener and closes the popup.
 * showForKey lists a map's keys.
 */
package com.evrera.uaandroid.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hw.common.utils.viewUtils.BasicUiUtils;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.adapter.StringAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 底部弹出dialog
 */
public class ButtomDialog {

    /**
     * Held as an Activity because the keyboard helper in the three-argument show takes it.
     */
    private Activity context;
    private ListView lv_pop_list;
    private PopupWindow mPopupWindow;
    private StringAdapter adapter;
    private OnButtomOnItemListener mOnButtomOnItemListener;

    public ButtomDialog(Activity context) {
        this.context = context;
        mPopupWindow = new PopupWindow();
        View v = LayoutInflater.from(context).inflate(R.layout.pop_buttom_dialog, null);
        mPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_null));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        adapter = new StringAdapter(context);
        adapter.setCenter();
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
     * If the input method reports active, this call only toggles the keyboard and shows nothing.
     * No item listener is set, so taps use an earlier one.
     */
    public void show(View v, List<String> list) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();//isOpen若返回true，则表示输入法打开
        if (isOpen) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            adapter.refresh(list);
        }
    }

    /**
     * Calls BasicUiUtils.hiddenKeyboard first and then always shows, unlike the two-argument show;
     * tv must be non-null because the listener sets its text without a check.
     */
    public void show(View v, final TextView tv, final List<String> list) {
        BasicUiUtils.hiddenKeyboard(null, context, context);

        mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        adapter.refresh(list);
        lv_pop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv.setText((String) parent.getItemAtPosition(position));
                if (mOnButtomOnItemListener != null)
                    mOnButtomOnItemListener.ButtomOnItem(position, tv);
                dismiss();
            }
        });
    }

    /**
     * Copies the array into a new list in order; a null array throws NullPointerException.
     */
    public void show(View v, final TextView tv, String[] strs) {
        List<String> lists = new ArrayList<>();
        for (int i = 0; i < strs.length; i++) {
            lists.add(strs[i]);
        }
        show(v, tv, lists);
    }

    /**
     * Lists only the keys, in the map's own iteration order, so callers map the picked key back to
     * its value; a LinkedHashMap keeps insertion order.
     */
    public void showForKey(View v, final TextView tv, Map<String, String> map) {
        String[] strs = map.keySet().toArray(new String[map.keySet().size()]);
        show(v, tv, strs);
    }

    /**
     * Replaced by the next three-argument show, which sets its own listener.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        lv_pop_list.setOnItemClickListener(onItemClickListener);
    }

    public void dismiss() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public void setmOnButtomOnItemListener(OnButtomOnItemListener mOnButtomOnItemListener) {
        this.mOnButtomOnItemListener = mOnButtomOnItemListener;
    }

    public interface OnButtomOnItemListener {
        void ButtomOnItem(int position, View v);
    }
}
