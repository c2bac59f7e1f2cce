/*
 * Wraps a drop-down PopupWindow with three image buttons that pick a satellite, 2D or 3D map type.
 * The choice is reported as one of the TYPE_ constants through OnMapTypeClickListener. The
 * constructor inflates the layout and wires all three buttons to one shared click handler. Callers
 * set the listener, call show to anchor the popup below a view, and call dismiss to close it. A
 * button click does not close the popup by itself.
 */
package com.evrera.uaandroid.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.evrera.uaandroid.R;

public class MapTypeView {

    private Activity context;
    private PopupWindow mPopupWindow;
    /**
     * Stays null until setOnMapTypeClickListener is called; the click handler ignores taps until
     * then.
     */
    OnMapTypeClickListener OnMapTypeClickListener;
    private ImageButton ib_map_type_satellite, ib_map_type_2d, ib_map_type_3d;

    public MapTypeView(Activity context) {
        this.context = context;
        mPopupWindow = new PopupWindow();
        View v = LayoutInflater.from(context).inflate(R.layout.pop_map_type, null);
        // Full width, height fitted to its content, and focusable; together with the background
        // set below, a touch outside the window or the back key closes it.
        mPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mPopupWindow.setFocusable(true);

        ib_map_type_satellite = (ImageButton) v.findViewById(R.id.ib_map_type_satellite);
        ib_map_type_2d = (ImageButton) v.findViewById(R.id.ib_map_type_2d);
        ib_map_type_3d = (ImageButton) v.findViewById(R.id.ib_map_type_3d);

        ib_map_type_satellite.setOnClickListener(onClickListener);
        ib_map_type_2d.setOnClickListener(onClickListener);
        ib_map_type_3d.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            if (OnMapTypeClickListener == null)
                return;

            // Maps the clicked button's id to a constant: satellite 0, 2D 1, 3D 2. Ids that match
            // no case do nothing.
            switch (v.getId()) {
                case R.id.ib_map_type_satellite:
                    OnMapTypeClickListener.onClick(TYPE_SATELLITE);
                    break;
                case R.id.ib_map_type_2d:
                    OnMapTypeClickListener.onClick(TYPE_2D);
                    break;
                case R.id.ib_map_type_3d:
                    OnMapTypeClickListener.onClick(TYPE_3D);
                    break;

            }
        }
    };

    public void show(View v, int type) {
        // Anchors the popup directly under v with no offset.
        mPopupWindow.showAsDropDown(v);
    }

    public void dismiss() {
        // The isShowing guard makes dismiss a no-op when the popup is not showing.
        if (mPopupWindow.isShowing()) mPopupWindow.dismiss();
    }

    public interface OnMapTypeClickListener {
        void onClick(int type);
    }

    /**
     * These values are what OnMapTypeClickListener.onClick receives.
     */
    public final static int TYPE_SATELLITE = 0;
    public final static int TYPE_2D = 1;
    public final static int TYPE_3D = 2;

    public void setOnMapTypeClickListener(MapTypeView.OnMapTypeClickListener OnMapTypeClickListener) {
        this.OnMapTypeClickListener = OnMapTypeClickListener;
    }
}
