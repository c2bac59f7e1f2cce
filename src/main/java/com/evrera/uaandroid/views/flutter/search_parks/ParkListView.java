/*
 * Presents park rows in a ListView that reports edge flings to a status listener and turns item
 * clicks into a callback carrying the row's map. With scrollEnable false, the list measures itself
 * at full content height. Item clicks expect the adapter to be
 * SearchForParkingSpaceView.ParkListAdapter and skip rows marked with "baidu".
 */
package com.evrera.uaandroid.views.flutter.search_parks;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.evrera.uaandroid.R;

import java.util.HashMap;

public class ParkListView extends ListView implements GestureDetector.OnGestureListener, AdapterView.OnItemClickListener {
    private GestureDetector detector;
    /**
     * Only onMeasure reads this. A change takes effect on the next measure pass.
     */
    public boolean scrollEnable = true;

    public ParkListView(Context context) {
        super(context);
    }

    public ParkListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only this constructor registers the item-click handler; other constructors get the detector on first touch.
        detector = new GestureDetector(context,this);
        setOnItemClickListener(this);
    }

    public ParkListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ParkListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private ParkingListViewStatusListener listener;

    public interface ParkingListViewStatusListener{

        void onStatus(int statu);
    }

    public void setListener(ParkingListViewStatusListener listener) {
        this.listener = listener;
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(scrollEnable){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }else{
            // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold. With AT_MOST, the
            // list measures every row and reports their total height instead of a bounded one.
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the two-argument constructor creates the detector, so the other constructors create
        // it here on the first touch.
        if (detector == null) detector = new GestureDetector(getContext(), this);
        detector.onTouchEvent(event);
        // The detector's result is ignored, so the ListView's own touch handling still scrolls and
        // clicks as usual.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // canScrollVertically treats a direction of 0 like a downward check. An upward fling
        // (negative velocityY) while already at the bottom reports status 0, and a downward fling
        // while at the top reports status 1.
        if(!this.canScrollVertically(0) && velocityY < 0){

            if(listener != null) {
                listener.onStatus(0);
            }
        }
        if(!this.canScrollVertically(-1) && velocityY > 0){

            if(listener != null) {

                listener.onStatus(1);
            }
        }
        // Returning false leaves the fling unconsumed.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {

            // The visible distance text is copied into the adapter's own row map under
            // "disString", so the map stays changed after the click. Any failure, such as a
            // different adapter type, is printed and produces no callback.
            HashMap map = (HashMap) ((SearchForParkingSpaceView.ParkListAdapter)this.getAdapter()).getList().get(position);
            TextView tv = view.findViewById(R.id._map_list_item_dis_);
            map.put("disString",tv.getText()+"");

        if(map.get("baidu")==null){

            if( onItemClickListener != null){
                onItemClickListener.onClick(map,position);
            }
        }


        } catch ( Exception e) {
       e.printStackTrace();

        }


    }


    /**
     * Public and set directly by callers. When it is null, clicks only update "disString".
     */
    public  OnItemClickListener  onItemClickListener;

    public interface  OnItemClickListener {

        void onClick(HashMap item, int position);


    }

}
