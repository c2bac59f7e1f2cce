/*
 * Shows a popup list anchored to the bottom of the screen, listing arbitrary items by their
 * toString text, and reports a tap with the position and the original object. One inflated layout
 * and adapter serve every show call. Each show replaces the adapter contents. The TextView
 * variants install an item listener that writes the picked text into that view, calls the optional
 * OnButtomAllOnItemListener with the item from listContent, and closes the popup.
 */
package com.evrera.uaandroid.view;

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

import com.evrera.uaandroid.R;
import com.evrera.uaandroid.adapter.StringAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出dialog
 */
public class ButtomAllDialog<T> {

    private Context context;
    private ListView lv_pop_list;
    private PopupWindow mPopupWindow;
    private StringAdapter adapter;
    private OnButtomAllOnItemListener mOnButtomOnItemListener;
    /**
     * Items from the last show call, kept so that a tapped position maps back to the original
     * object.
     */
    private List<T> listContent;

    public ButtomAllDialog(Context context) {
        this.context = context;
        mPopupWindow = new PopupWindow();
        View v = LayoutInflater.from(context).inflate(R.layout.pop_buttom_dialog, null);
        // The final true makes the window focusable, so it gets key input while shown.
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
     * If the input method reports active, this call only toggles the keyboard and doesn't show the
     * popup, so the caller must call again. No item listener is installed here, so taps use
     * whatever was set before.
     */
    public void show(View v, List<T> list) {
        this.listContent = list;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();//isOpen若返回true，则表示输入法打开
        if (isOpen) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            adapter.refresh(getList(list));
        }
    }

    /**
     * Keeps the element order, so adapter positions equal listContent positions; a null element
     * throws NullPointerException.
     */
    private List<String> getList(List<T> list) {
        List<String> lis = new ArrayList<String>();
        for (T t : list) {
            lis.add(t.toString());
        }
        return lis;
    }

    /**
     * Reinstalls the item listener on every call, replacing one set through
     * setOnItemClickListener; tv may be null, and then only the callback learns of the pick.
     */
    public void show(View v, final TextView tv, final List<T> list) {
        this.listContent = list;
        mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        adapter.refresh(getList(list));
        lv_pop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != tv)
                    tv.setText((String) parent.getItemAtPosition(position));
                if (mOnButtomOnItemListener != null)
                    mOnButtomOnItemListener.ButtomOnItem(position,  listContent.get(position),tv);
                dismiss();
            }
        });
    }

    /**
     * Copies the array into a new list in order before delegating.
     */
    public void show(View v, final TextView tv, T[] strs) {
        List<T> lists = new ArrayList<>();
        for (int i = 0; i < strs.length; i++) {
            lists.add(strs[i]);
        }
        show(v, tv, lists);
    }

    /**
     * A later show with a TextView replaces this listener again.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        lv_pop_list.setOnItemClickListener(onItemClickListener);
    }

    public void dismiss() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public void setmOnButtomOnItemListener(OnButtomAllOnItemListener mOnButtomOnItemListener) {
        this.mOnButtomOnItemListener = mOnButtomOnItemListener;
    }

    public interface OnButtomAllOnItemListener {
        void ButtomOnItem(int position, Object obj,View v);
    }
}
