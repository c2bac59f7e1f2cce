/*
 * Runs the main tabbed screen. A TabHost tab change picks one of four fragments, and that fragment
 * is shown while the others are hidden. EventBus string events hide or show the tab bar and toggle
 * a badge on the message tab. init builds the fragments and the TabView and adds three fragments
 * at once; the fourth is added the first time its tab is chosen. The location helper starts in
 * onResume and stops in onStop.
 */
package com.evrera.uaandroid.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.hw.common.utils.basicUtils.MLogUtil;
import com.hw.common.utils.basicUtils.SharedPreferenceUtil;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.fragment.HomeFragment;
import com.evrera.uaandroid.fragment.MessageFragment;
import com.evrera.uaandroid.fragment.NearFragment;
import com.evrera.uaandroid.fragment.UserFragment;
import com.evrera.uaandroid.utils.LBSUtil;
import com.evrera.uaandroid.view.TabHost;
import com.evrera.uaandroid.view.TabView;
import com.ypy.eventbus.EventBus;

/** 主页面 */
public class MainActivity extends BaseActivity implements TabHost.OnTabChange {

    /**
     * The index is the tab position: 0 home, 1 near, 2 message, 3 user.
     */
    private Fragment[] fragments;
    private FragmentTransaction transaction;
    private TabHost th_main_tab;
    private TabView mTabView;
    /**
     * The fragment most recently shown by changeFragmentTab. onKeyDown and ToSearchActiviy read
     * it.
     */
    private Fragment cFragment;
    /**
     * Set by the first onResume so that later resumes do not reset the chosen tab.
     */
    private boolean isSelect = false;
    private LBSUtil mLBSUtil;

    @Override
    protected void init() {
        setTitle("慧停车");
        mLBSUtil = new LBSUtil();

        // Registered for the activity's whole life and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        SharedPreferenceUtil.saveSharedPreBoolean(mContext, "isInstall", true);
        fragments = new Fragment[4];
        // Used only by initFragment, which commits it once.
        transaction = getSupportFragmentManager().beginTransaction();
        fragments[0] = new HomeFragment();
        fragments[1] = new NearFragment();
        fragments[2] = new MessageFragment();
        fragments[3] = new UserFragment();
        // Created here because initView passes it to the tab host.
        mTabView = new TabView(MainActivity.this);
        initFragment();
    }

    /**
     * 处理工具栏折叠与消息徽章事件
     */
    public void onEventMainThread(String flag) {
        // Flags that match no case are ignored.
        MLogUtil.e("flag " + flag);
        switch (flag) {
            case "EXPANDED":
                th_main_tab.setVisibility(View.GONE);
                break;
            case "COLLAPSED":
                th_main_tab.setVisibility(View.VISIBLE);
                // When the bar is shown again it fades in.
                th_main_tab.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
                break;
            case "SHOW_BADGE"://显示徽章
                // Badge index 2 is the message tab, which matches fragments[2].
                mTabView.showBadge(2, "");
                break;
            case "HIDE_BADGE":
                mTabView.hiddenBadge(2);
                break;
            default:
                break;
        }

    }

    @Override
    protected void initView() {
        addContentView(R.layout.activity_main);
        th_main_tab = (TabHost) findViewById(R.id.th_main_tab);
        th_main_tab.setTabView(mTabView);
        hideTitle();
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void setEvent() {
        th_main_tab.setOnTabChange(this);
    }

    @Override
    protected void onResume() {
        mLBSUtil.initLBS();
        // Only the first resume selects tab 0. Later resumes leave the user's tab as it was.
        if (!isSelect) {
            th_main_tab.setCurrentTab(0);
            isSelect = true;
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        mLBSUtil.stop();
        super.onStop();
    }

    /**
     * Hides all four fragments and then shows the target, adding it to the container first if it
     * has not been added. For example, the first time tab 3 is chosen, UserFragment is added here.
     */
    private void changeFragmentTab(Fragment fragment) {
        cFragment = fragment;
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            for (int i = 0; i < fragments.length; i++) {
                transaction.hide(fragments[i]);
            }
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(R.id.ll_fragment_content, fragment).show(
                        fragment);
            }
            transaction.commit();
        }
    }

    private void initFragment() {
        // Adds the message, near and home fragments in that order. The user fragment is left for
        // changeFragmentTab to add.
        transaction.add(R.id.ll_fragment_content, fragments[2]);
        transaction.add(R.id.ll_fragment_content, fragments[1]);
        transaction.add(R.id.ll_fragment_content, fragments[0]);
        transaction.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //不保存Fragment状态
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key goes to NearFragment first while it is current. If its handler returns
            // true, the key is consumed.
            if (cFragment instanceof NearFragment) {
                if (((NearFragment) cFragment).onKeyListener()) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void ToSearchActiviy() {
        // Switches to tab 1 first, then opens search only if the current fragment is NearFragment.
        th_main_tab.setTab(1);
        if (cFragment instanceof NearFragment) {
            ((NearFragment) cFragment).toSearchActivity();
        }
    }

    @Override
    public void tabChange(int oldPosition, int newPosition) {
        // Positions 0 to 3 map to the matching fragment. Any other position does nothing.
        switch (newPosition) {
            case 0:
                changeFragmentTab(fragments[0]);
                break;
            case 1:
                changeFragmentTab(fragments[1]);
                break;
            case 2:
                changeFragmentTab(fragments[2]);
                break;
            case 3:
                changeFragmentTab(fragments[3]);
                break;
            default:
                break;
        }
    }

}
