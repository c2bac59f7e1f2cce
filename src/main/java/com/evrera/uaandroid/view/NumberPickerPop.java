/*
 * Shows a bottom-anchored PopupWindow with a NumberPicker over an array of strings, and on OK
 * writes the chosen string into a TextView supplied by the caller. show stores the array and the
 * target TextView in fields, which the OK handler reads later. Cancel and a tap on the shadow view
 * close the popup without touching the text. The static helper recolours the picker text through
 * reflection on a private paint field.
 */
package com.evrera.uaandroid.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hw.common.ui.numberpicker.NumberPicker;
import com.evrera.uaandroid.R;

import java.lang.reflect.Field;

public class NumberPickerPop {

    Context context;
    private PopupWindow mPopupWindow;

    public NumberPickerPop(Context context) {
        this.context = context;
        mPopupWindow = new PopupWindow();
        View v = LayoutInflater.from(context).inflate(R.layout.pop_number_picker, null);
        mPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // A background drawable is set so that, with focus on, outside touches and the back key
        // can close the popup.
        mPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_null));

        mPopupWindow.setFocusable(true);

        np_number_picker = (NumberPicker) v.findViewById(R.id.np_number_picker);
        v.findViewById(R.id.tv_number_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });
        v.findViewById(R.id.v_shadow).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });
        v.findViewById(R.id.tv_number_picker_ok).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Writes only after show has supplied both strings and a target. The picker value
                // indexes strs directly, which lines up because show sets the range to
                // 0..length-1.
                if (strs != null && tv != null) {
                    tv.setText(strs[np_number_picker.getValue()]);
                }
                dismiss();
            }
        });
    }

    private String[] strs;
    private TextView tv;

    /**
     * Each call replaces the stored array and target TextView. Example: the list {"A","B","C"}
     * gives the range 0 to 2 with 2 preselected, so pressing OK without scrolling writes "C".
     */
    public void show(View v, TextView tv, String[] list) {
        strs = list;
        mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        this.tv = tv;
        // The text is set to black on every show.
        setNumberPickerTextColor(np_number_picker, Color.parseColor("#000000"));
        np_number_picker.setMaxValue(list.length - 1);
        np_number_picker.setMinValue(0);
        np_number_picker.setValue(list.length - 1);
        np_number_picker.setDisplayedValues(list);

    }

    public void dismiss() {
        if (mPopupWindow.isShowing()) mPopupWindow.dismiss();
    }

    private NumberPicker np_number_picker;

    /**
     * Finds the picker's EditText child and sets both the private mSelectorWheelPaint colour, used
     * for the wheel items, and the EditText colour, then redraws. It returns true at the first
     * success. If there is no EditText child, or the field cannot be found or read, it logs and
     * returns false. getDeclaredField searches only the runtime class itself, so on a subclass of
     * NumberPicker the field is not found.
     */
    public static boolean setNumberPickerTextColor(NumberPicker numberPicker, int color) {
        final int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = numberPicker.getChildAt(i);
            if (child instanceof EditText) {
                try {
                    Field selectorWheelPaintField = numberPicker.getClass().getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(numberPicker)).setColor(color);
                    ((EditText) child).setTextColor(color);
                    numberPicker.invalidate();
                    return true;
                } catch (NoSuchFieldException e) {
                    Log.e("a", "setNumberPickerText");
                } catch (IllegalAccessException e) {
                    Log.e("a", "setNumberPickerText");
                } catch (IllegalArgumentException e) {
                    Log.e("saaa", "a");
                }
            }
        }

        return false;
    }
}
