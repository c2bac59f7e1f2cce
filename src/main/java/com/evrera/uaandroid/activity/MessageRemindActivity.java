/*
 * Lets the user set message alerts and clear cached images, keeping every choice in shared
 * preferences. The ring and vibrate choices are shown only by whether their tick marks are
 * visible. openRing, closeRing, openVibrate and closeVibrate change that visibility and store the
 * matching flag together, so the marks and the stored values stay in step. setEvent restores the
 * switches and marks from the stored flags and then wires the listeners. onResume and the clean
 * action show the size of the image loader's disk cache folder, and clearing is guarded by a
 * confirmation dialog built in onClick.
 */
package com.evrera.uaandroid.activity;

import android.view.View;
import android.widget.TextView;

import com.hw.common.ui.dialog.MessageDialog;
import com.hw.common.utils.basicUtils.FileUtils;
import com.hw.common.utils.basicUtils.MLogUtil;
import com.hw.common.utils.basicUtils.SharedPreferenceUtil;
import com.hw.common.utils.basicUtils.ViewUtils;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrera.uaandroid.MApplication;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.utils.TextUtil;
import com.evrera.uaandroid.utils.ToastUtil;
import com.evrera.uaandroid.view.SwitchView;

/**
 * 消息提醒
 */
public class MessageRemindActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_msg_remind_ring_tick;  //选中标识
    private TextView tv_msg_remind_vibrate_tick;  //选中标识
    private TextView tv_msg_remind_vibrate;  //震动
    private TextView tv_msg_remind_ring;  //铃声
    private TextView tv_msg_remind_size;  //缓存大小
    private View tv_msg_remind_clean;  //清除缓存
    private SwitchView switch_msg_remind_warn;  //消息提醒
    private SwitchView switch_msg_remind_push;  //推送消息

    @Override
    protected void init() {
        this.setTitle("消息提醒");
    }

    @Override
    protected void initView() {
        this.addContentView(R.layout.activity_message_remind);
        tv_msg_remind_ring_tick = (TextView) findViewById(R.id.tv_msg_remind_ring_tick);
        tv_msg_remind_vibrate_tick = (TextView) findViewById(R.id.tv_msg_remind_vibrate_tick);
        tv_msg_remind_size = (TextView) findViewById(R.id.tv_msg_remind_size);
        tv_msg_remind_ring = (TextView) findViewById(R.id.tv_msg_remind_ring);
        tv_msg_remind_vibrate = (TextView) findViewById(R.id.tv_msg_remind_vibrate);
        tv_msg_remind_clean = findViewById(R.id.tv_msg_remind_clean);
        switch_msg_remind_warn = (SwitchView) findViewById(R.id.switch_msg_remind_warn);
        switch_msg_remind_push = (SwitchView) findViewById(R.id.switch_msg_remind_push);

        // Both tick marks get the same icon and green color here; whether each one shows is
        // decided later in setEvent from the stored flags.
        TextUtil.setIconText(tv_msg_remind_ring_tick, R.string.icon_remind_tick);
        TextUtil.setIconText(tv_msg_remind_vibrate_tick, R.string.icon_remind_tick);
        tv_msg_remind_ring_tick.setTextColor(ViewUtils.getColor(this, R.color.Green));
        tv_msg_remind_vibrate_tick.setTextColor(ViewUtils.getColor(this, R.color.Green));

    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void onResume() {
        // The size label is recomputed each time the screen comes back to the foreground, not only
        // when it is first created.
        super.onResume();
        ImageLoader.getInstance().getDiskCache().getDirectory().length();
        MLogUtil.e("getDirectory "+ImageLoader.getInstance().getDiskCache().getDirectory().getAbsolutePath());
        MLogUtil.e("getDirectory "+ImageLoader.getInstance().getDiskCache().getDirectory().length());
        // Only the ImageLoader disk cache folder is measured. MApplication.CACHE_TEMP, which the
        // clean action also deletes, is not counted.
        tv_msg_remind_size.setText(FileUtils.getFormatSize(FileUtils.getFolderSize(ImageLoader.getInstance().getDiskCache().getDirectory())));
    }

    @Override
    protected void setEvent() {
        // This value is replaced a few lines below by the one read from isMsgPushOn.
        switch_msg_remind_push.setOpened(true);
        tv_msg_remind_ring.setOnClickListener(this);
        tv_msg_remind_vibrate.setOnClickListener(this);
        tv_msg_remind_clean.setOnClickListener(this);
        // The switch states are restored before the listeners are attached below, so these
        // setOpened calls cannot reach the listeners and save the flags again.
        if (SharedPreferenceUtil.getSharedPreBoolean(mContext, "isMsgWarnOn")) {
            switch_msg_remind_warn.setOpened(true);
        } else {
            switch_msg_remind_warn.setOpened(false);
        }
        // The push service is started or stopped only here, from the stored flag. Toggling the
        // push switch below just stores the new flag, so the service follows it the next time
        // setEvent runs.
        if (SharedPreferenceUtil.getSharedPreBoolean(mContext, "isMsgPushOn")) {
            PushManager.getInstance().initialize(this.getApplicationContext());
            switch_msg_remind_push.setOpened(true);
        } else {
            PushManager.getInstance().stopService(this.getApplicationContext());
            switch_msg_remind_push.setOpened(false);
        }
        // openRing and closeRing also write isMsgRingOn, so this pass stores back the value it
        // just read while making the tick mark match it.
        if (SharedPreferenceUtil.getSharedPreBoolean(mContext, "isMsgRingOn")) {
            openRing();
        } else {
            closeRing();
        }
        if (SharedPreferenceUtil.getSharedPreBoolean(mContext, "isMsgVibrateOn")) {
            openVibrate();
        } else {
            closeVibrate();
        }
        switch_msg_remind_push.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                MLogUtil.e("switch_msg_remind_pushtoggleToOn");
                SharedPreferenceUtil.saveSharedPreBoolean(mContext,"isMsgPushOn",true);
            }

            @Override
            public void toggleToOff(View view) {
                MLogUtil.e("switch_msg_remind_pushtoggleToOff");
                SharedPreferenceUtil.saveSharedPreBoolean(mContext,"isMsgPushOn",false);
            }
        });
        switch_msg_remind_warn.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                // Turning warn on forces both ring and vibrate on, whatever their individual
                // states were, and turning it off clears both. The individual ring and vibrate
                // taps never move this switch.
                openRing();
                openVibrate();
                SharedPreferenceUtil.saveSharedPreBoolean(mContext,"isMsgWarnOn",true);
            }

            @Override
            public void toggleToOff(View view) {
                closeRing();
                closeVibrate();
                SharedPreferenceUtil.saveSharedPreBoolean(mContext,"isMsgWarnOn",false);
            }
        });
    }

    /**
     * Tick visibility and the stored flag are changed together here. changeRing reads the
     * visibility as the current state, so the two must not be updated separately.
     */
    private void openRing() {
        tv_msg_remind_ring_tick.setVisibility(View.VISIBLE);
        SharedPreferenceUtil.saveSharedPreBoolean(mContext,"isMsgRingOn",true);
    }

    private void closeRing() {
        tv_msg_remind_ring_tick.setVisibility(View.GONE);
        SharedPreferenceUtil.saveSharedPreBoolean(mContext,"isMsgRingOn",false);
    }

    private void openVibrate() {
        tv_msg_remind_vibrate_tick.setVisibility(View.VISIBLE);
        SharedPreferenceUtil.saveSharedPreBoolean(mContext,"isMsgVibrateOn",true);
    }

    private void closeVibrate() {
        tv_msg_remind_vibrate_tick.setVisibility(View.GONE);
        SharedPreferenceUtil.saveSharedPreBoolean(mContext,"isMsgVibrateOn",false);
    }

    /**
     * Flips the ring choice using the tick mark as the current state. A GONE mark means off, so
     * the mark is shown and true is stored; any other visibility counts as on, so the mark is
     * hidden and false is stored.
     */
    private void changeRing() {
        if (tv_msg_remind_ring_tick.getVisibility() == View.GONE) {
            openRing();
        } else {
            closeRing();
        }
    }

    private void changeVibrate() {
        if (tv_msg_remind_vibrate_tick.getVisibility() == View.GONE) {
            openVibrate();
        } else {
            closeVibrate();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_msg_remind_vibrate:
                changeVibrate();
                break;
            case R.id.tv_msg_remind_ring:
                changeRing();
                break;
            case R.id.tv_msg_remind_clean:
                // Declared final so that the two button listeners below can capture and dismiss
                // this same dialog.
                final MessageDialog dialog=new MessageDialog(this);
                dialog.setMessage("确定要清除缓存吗?");
                dialog.setRightBtn("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setLeftBtn("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both the image loader's disk cache and MApplication.CACHE_TEMP are
                        // cleared. Only a true result from deleteFile dismisses the dialog and
                        // shows the success toast; on false the dialog stays open.
                        ImageLoader.getInstance().clearDiskCache();
                        if(FileUtils.deleteFile(MApplication.CACHE_TEMP,false)){
                            dialog.dismiss();
                            ToastUtil.showShort("清除缓存成功");
                        }
                        // Runs whatever deleteFile returned, so the label shows the cache size
                        // after every attempt.
                        tv_msg_remind_size.setText(FileUtils.getFormatSize(FileUtils.getFolderSize(ImageLoader.getInstance().getDiskCache().getDirectory())));
                    }
                });
                dialog.show();
                break;
        }
    }
}
