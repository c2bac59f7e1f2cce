package com.evrera.uaandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrera.uaandroid.R;
import com.hw.common.utils.basicUtils.ViewUtils;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

/**
 * Frame of the native screens: a title bar (back, title, right button) over a content frame that
 * shows the screen's own layout, a no-data view or an error view. onCreate runs the hooks in the
 * order init, initView, loadData, setEvent.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected Activity mContext;
    /** The screen's own layout, once addContentView has inflated it. */
    protected View content;
    /** The screen's pull-to-refresh list, when it has one. */
    protected BGARefreshLayout mRefreshLayout;

    private View rl_base_top, btn_base_right;
    private TextView tv_base_title, tv_base_right, tv_base_no_data, tv_base_error;
    private ViewGroup fl_base_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_base);
        rl_base_top = findViewById(R.id.rl_base_top);
        btn_base_right = findViewById(R.id.btn_base_right);
        tv_base_title = (TextView) findViewById(R.id.tv_base_title);
        tv_base_right = (TextView) findViewById(R.id.tv_base_right);
        tv_base_no_data = (TextView) findViewById(R.id.tv_base_no_data);
        tv_base_error = (TextView) findViewById(R.id.tv_base_error);
        fl_base_content = (ViewGroup) findViewById(R.id.fl_base_content);
        findViewById(R.id.btn_base_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        init();
        initView();
        loadData();
        setEvent();
    }

    /** Reads the intent and creates what the views need. */
    protected abstract void init();

    /** Sets the layout (addContentView) and binds its views. */
    protected abstract void initView();

    protected abstract void loadData();

    /** Sets the listeners. */
    protected abstract void setEvent();

    /** Inflates the screen's layout into the content frame. */
    public void addContentView(int layoutResID) {
        content = getLayoutInflater().inflate(layoutResID, fl_base_content, false);
        fl_base_content.addView(content, 0);
    }

    public void setTitle(String title) {
        tv_base_title.setText(title);
    }

    public void hideTitle() {
        rl_base_top.setVisibility(View.GONE);
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        tv_base_right.setText(text);
        btn_base_right.setOnClickListener(listener);
        btn_base_right.setVisibility(View.VISIBLE);
    }

    /** The right button as an image. */
    public void setRightButtonDrawable(int drawableRes, View.OnClickListener listener) {
        setRightButton("", listener);
        ViewUtils.setBackgroundDrawable(tv_base_right, getResources().getDrawable(drawableRes));
    }

    public void setRightButtonColor(String text, int colorRes) {
        tv_base_right.setText(text);
        tv_base_right.setTextColor(ViewUtils.getColor(this, colorRes));
    }

    public void hideRightButton() {
        btn_base_right.setVisibility(View.GONE);
    }

    public void showContent() {
        show(content);
    }

    public void showNoData() {
        showNoData(getString(R.string.base_no_data));
    }

    public void showNoData(String msg) {
        tv_base_no_data.setText(msg);
        show(tv_base_no_data);
    }

    /** Shows msg in place of the content; a tap on it calls retry. */
    public void showError(String msg, View.OnClickListener retry) {
        tv_base_error.setText(msg + "\n" + getString(R.string.base_retry));
        tv_base_error.setOnClickListener(retry);
        show(tv_base_error);
    }

    /** Shows a failed request's message; a tap loads the data again. */
    public void showError(int status, String msg) {
        showError(msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContent();
                loadData();
            }
        });
    }

    private void show(View shown) {
        for (View v : new View[]{content, tv_base_no_data, tv_base_error}) {
            if (v != null) v.setVisibility(v == shown ? View.VISIBLE : View.GONE);
        }
    }

    public BGARefreshViewHolder getRefreshViewHolder() {
        return new BGANormalRefreshViewHolder(this, true);
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) intent.putExtras(bundle);
        startActivity(intent);
    }
}
