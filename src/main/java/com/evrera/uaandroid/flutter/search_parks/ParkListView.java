/*
 * Shows a vertically sliding panel holding a search bar, a loading or empty tip, and a ListViewFix
 * of ParkItemView rows. initialize sets the collapsed and expanded Y offsets and the data list.
 * setListener wires ListViewFix swipe callbacks that animate translationY between those offsets,
 * with list scrolling enabled only while expanded. vSync and setDataType build a new
 * ParkListAdapter from a copy of the list, using the current data type and whether a destination
 * is set, while setDestination and setDataType also pick the search-bar text. initialize must run
 * before vSync(LOADED) or a loaded setDataType, since both copy dataSource.
 */
package com.evrera.uaandroid.flutter.search_parks;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.evrera.uaandroid.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParkListView extends RelativeLayout {

    public static enum STATE {
        LOADING,
        LOADED
    }

    /**
     * The state starts as LOADING, so setDataType only updates the search hint until vSync(LOADED)
     * is called.
     */
    private STATE dataState = STATE.LOADING;

    private final ListViewFix mListView;

    private final View mNullLayout;

    private ListViewListener mListener;

    /**
     * This is the caller's list, stored as given. Adapters receive a copy, so later changes to it
     * appear only on the next vSync or setDataType.
     */
    private List<HashMap> dataSource;

    private HashMap destination;

    private final View mSearchLayout;

    private final View ivSearchIcon;

    private final TextView tvSearchPre;

    private final TextView tvSearchContent;

    private final View ivSearchPost;

    private final TextView tvNullTip;

    /**
     * The data type is passed to every adapter. Values other than 0 or 1 leave the search hint
     * text unchanged.
     */
    private int dataType = 0;

    public ParkListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        inflate(context, R.layout.parking_list_view, this);

        mListView = findViewById(R.id.listView);
        mNullLayout = findViewById(R.id.nullLayout);

        mSearchLayout = findViewById(R.id.searchLayout);

        ivSearchIcon = findViewById(R.id.ivSearchIcon);
        tvSearchPre = findViewById(R.id.tvSearchPre);
        tvSearchContent = findViewById(R.id.tvSearchContent);
        ivSearchPost = findViewById(R.id.ivSearchPost);

        tvNullTip = findViewById(R.id.tvNullTip);
    }

    /**
     * Each shorter constructor fills in null or 0 and ends in the four-argument constructor, which
     * does all the inflation and view lookup.
     */
    public ParkListView(Context context) {
        this(context, null);
    }

    public ParkListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParkListView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * translationStartY is the collapsed position and translationEndY the expanded one. The swipe
     * handlers act only when the current translationY is within 1px of one of them.
     */
    private int translationStartY = 0, translationEndY = 0;

    /**
     * The panel is placed at the collapsed offset with list scrolling off, so the first upward
     * swipe moves the panel rather than the list.
     */
    public void initialize(int translationStartY, int translationEndY, List<HashMap> dataSource) {
        setTranslationY(translationStartY);
        this.translationStartY = translationStartY;
        this.translationEndY = translationEndY;
        this.dataSource = dataSource;
        this.mListView.setScrollEnable(false);
        this.setVisibility(VISIBLE);
    }

    public void setListener(final ListViewListener listener1) {
        this.mListener = listener1;
        mListView.setListener(new ListViewFix.ListViewStatusListener() {
            @Override
            public void onUp() {
                // An up swipe is ignored unless the panel is collapsed, for example during an
                // animation or when already expanded. It also requires a non-empty adapter, so a
                // loading or empty list never expands. Scrolling turns on only after the animation
                // ends.
                if (Math.abs(getTranslationY() - translationStartY) > 1) {
                    return;
                }
                if (mListView.getAdapter() != null && !mListView.getAdapter().isEmpty()) {
                    listener1.onUpStart();
                    //向上滑动
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ParkListView.this, "translationY", translationEndY);
                    objectAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            listener1.onUpEnd();
                            mListView.setScrollEnable(true);
                        }
                    });
                    objectAnimator.setDuration(300);
                    objectAnimator.start();
                }
            }

            @Override
            public void onDown() {
                // A down swipe works only from the expanded position. Unlike the up path,
                // onDownEnd and disabling scroll happen when the animation starts, so the list
                // stops scrolling at once.
                if (Math.abs(getTranslationY() - translationEndY) > 1) {
                    return;
                }
                listener1.onDownStart();
                //向下滑动
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ParkListView.this, "translationY", translationStartY);
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        listener1.onDownEnd();
                        mListView.setScrollEnable(false);
                    }
                });
                objectAnimator.setDuration(300);
                objectAnimator.start();
            }
        });

        mSearchLayout.setOnClickListener(view -> {
            listener1.onSearch();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Clearing the destination notifies the listener and then restores the hint through
        // setDestination(null). The adapter is not rebuilt, so rows keep their destination-based
        // distance text until the next vSync or setDataType.
        ivSearchPost.setOnClickListener(view -> {
            listener1.onUnSearch();
            setDestination(null);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * Only the search bar changes here. The name value must be a String. Rows pick up the
     * destination flag only when an adapter is next built.
     */
    public void setDestination(HashMap destination) {
        this.destination = destination;
        if (destination != null) {
            //显示搜索到的结果
            ivSearchIcon.setVisibility(GONE);
            tvSearchPre.setText("目的地：");
            tvSearchContent.setText((String) destination.get("name"));
            ivSearchPost.setVisibility(VISIBLE);
        } else {
            //显示提示信息
            ivSearchIcon.setVisibility(VISIBLE);
            if (dataType == 0) {
                tvSearchPre.setText("请输入目的地或停车场");
            } else if (dataType == 1) {
                tvSearchPre.setText("请输入充电站名称");
            }
            tvSearchContent.setText("");
            ivSearchPost.setVisibility(GONE);
        }
    }

    /**
     * 0:停车
     * 1:充电
     */
    public void setDataType(int dataType) {
        // Repeating the current type returns at once without a rebuild. The hint is updated only
        // while no destination is set, and during LOADING the method stops before touching the
        // list.
        if (this.dataType == dataType) {
            return;
        }
        this.dataType = dataType;
        if (this.destination == null) {
            //显示提示信息
            if (dataType == 0) {
                tvSearchPre.setText("请输入目的地或停车场");
            } else if (dataType == 1) {
                tvSearchPre.setText("请输入充电站名称");
            }
        }

        if (dataState == STATE.LOADING) {
            return;
        }

        // The adapter gets a snapshot of the data, so the caller's list can change without
        // affecting rows already shown.
        List<HashMap> dataSource = new ArrayList<>(this.dataSource);
        if (dataSource.isEmpty()) {
            tvNullTip.setText("附近暂无可用车场");
            mNullLayout.setVisibility(VISIBLE);
        } else {
            mNullLayout.setVisibility(GONE);
        }
        ParkListAdapter adapter = new ParkListAdapter(dataSource, dataType, this.destination != null);
        mListView.setAdapter(adapter);
    }

    /**
     * LOADING shows the loading tip and an empty adapter with no destination flag, which also
     * keeps onUp from expanding the panel. LOADED shows the empty tip or hides it, then binds the
     * data as setDataType does.
     */
    public void vSync(STATE state) {
        this.dataState = state;
        if (dataState == STATE.LOADING) {
            tvNullTip.setText("加载中...");
            mNullLayout.setVisibility(VISIBLE);
            mListView.setAdapter(new ParkListAdapter(new ArrayList<>(), dataType, false));
        } else if (dataState == STATE.LOADED) {
            List<HashMap> dataSource = new ArrayList<>(this.dataSource);
            if (dataSource.isEmpty()) {
                tvNullTip.setText("附近暂无可用车场");
                mNullLayout.setVisibility(VISIBLE);
            } else {
                mNullLayout.setVisibility(GONE);
            }

            ParkListAdapter adapter = new ParkListAdapter(dataSource, dataType, this.destination != null);
            mListView.setAdapter(adapter);
        }
    }

    public interface ListViewListener {

        void onItemClick(HashMap data);

        void onNavi(LatLng latLng, HashMap data);

        void onDownStart();

        void onDownEnd();

        void onUpStart();

        void onUpEnd();

        void onSearch();

        void onUnSearch();

    }

    /**
     * The adapter is an inner class so getView can use the enclosing view's context and read
     * mListener at bind time.
     */
    public class ParkListAdapter extends BaseAdapter {

        private List<HashMap> dataSource;

        private int dataType;

        private boolean hasDestination;

        ParkListAdapter(List<HashMap> list, int dataType, boolean hasDestination) {
            this.dataSource = list;
            this.dataType = dataType;
            this.hasDestination = hasDestination;
        }

        @Override
        public int getCount() {
            return dataSource.size();
        }

        @Override
        public Object getItem(int index) {
            return dataSource.get(index);
        }

        @Override
        public long getItemId(int index) {
            // Every item reports id 0.
            return 0;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            ParkItemView parkItemView;
            // Reused views come from this adapter's earlier rows, so the cast holds. setData
            // resets whatever the row showed before.
            if (convertView == null) {
                parkItemView = new ParkItemView(getContext());
            } else {
                parkItemView = (ParkItemView) convertView;
            }
            HashMap data = dataSource.get(index);
            parkItemView.setData(data, dataType, hasDestination);
            // The listener is set again on every bind, so reused rows always forward clicks to the
            // panel's current listener.
            parkItemView.setListener(mListener);
            return parkItemView;
        }
    }

}
