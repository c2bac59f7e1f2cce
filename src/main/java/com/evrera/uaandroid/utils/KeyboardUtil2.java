/*
 * Builds a licence plate keyboard from plain Buttons and drives it by hand. The constructor adds a
 * hidden vertical LinearLayout at the bottom of the activity's content frame. showKeyboard points
 * it at a field, hides the system input method and builds the rows. Each key press edits that
 * field at the cursor, and the rows are rebuilt when the field turns empty or non-empty. The
 * constructor must run before showKeyboard, since the layout it adds is the only one ever shown.
 */
package com.evrera.uaandroid.utils;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evrera.uaandroid.R;

/**
 * The licence plate keyboard, shown at the bottom of the screen in place of the system one: the
 * province abbreviations while the plate is empty, then letters and digits.
 */
public class KeyboardUtil2 {

    /**
     * Thirty-one characters, so showKeys lays them out as rows of 10, 10, 10 and 1, and delete and
     * done join that last row.
     */
    private static final String PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";
    /**
     * Thirty-four keys give rows of 10, 10, 10 and 4, the last row also taking delete and done.
     */
    private static final String LETTERS_AND_DIGITS = "1234567890QWERTYUPASDFGHJKLZXCVBNM";
    private static final int KEYS_PER_ROW = 10;

    private final Context context;
    private final LinearLayout keyboard;
    private EditText editText;
    /**
     * Which key set is on screen; press compares it with the field's emptiness so that it rebuilds
     * only when the set must change.
     */
    private boolean provinces;

    public KeyboardUtil2(Activity activity, Context context, EditText editText) {
        this.context = context;
        this.editText = editText;
        keyboard = new LinearLayout(context);
        keyboard.setOrientation(LinearLayout.VERTICAL);
        keyboard.setBackgroundColor(0xffd1d5db);
        keyboard.setVisibility(View.GONE);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(keyboard,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** Shows the keyboard for the field, hiding the system one. */
    public void showKeyboard(EditText editText) {
        // Replaces the field given to the constructor, so every later key press edits this one.
        this.editText = editText;
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(editText.getWindowToken(), 0);
        showKeys(editText.getText().length() == 0);
        keyboard.setVisibility(View.VISIBLE);
    }

    private void showKeys(boolean provinces) {
        this.provinces = provinces;
        keyboard.removeAllViews();
        String keys = provinces ? PROVINCES : LETTERS_AND_DIGITS;
        LinearLayout row = null;
        for (int i = 0; i < keys.length(); i++) {
            // Starts a new row every KEYS_PER_ROW keys; both key strings are non-empty, so row is
            // set before the delete and done keys are added.
            if (i % KEYS_PER_ROW == 0) row = addRow();
            addKey(row, String.valueOf(keys.charAt(i)));
        }
        addKey(row, context.getString(R.string.keyboard_delete));
        addKey(row, context.getString(R.string.keyboard_done));
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(context);
        keyboard.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private void addKey(LinearLayout row, final String label) {
        Button key = new Button(context);
        key.setText(label);
        key.setPadding(0, 0, 0, 0);
        key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                press(label);
            }
        });
        // The weight is the label length, so one-character keys share a row evenly and the longer
        // delete and done labels come out wider.
        row.addView(key, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, label.length()));
    }

    private void press(String label) {
        Editable text = editText.getText();
        // getSelectionStart can be -1 when the field has no cursor; clamping it to 0 makes keys
        // insert at the start instead of failing.
        int start = Math.max(0, editText.getSelectionStart());
        if (label.equals(context.getString(R.string.keyboard_done))) {
            keyboard.setVisibility(View.GONE);
            return;
        }
        if (label.equals(context.getString(R.string.keyboard_delete))) {
            if (start > 0) text.delete(start - 1, start);
        } else {
            text.insert(start, label);
        }
        // Example: typing the first character into an empty plate gives provinces true and length
        // 1, so the letters appear; deleting back to length 0 brings the provinces back.
        if (provinces != (text.length() == 0)) showKeys(text.length() == 0);
    }
}
