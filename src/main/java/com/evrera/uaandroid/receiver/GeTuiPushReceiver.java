/*
 * Receives push-service broadcasts and branches on the integer "action" extra. For a delivered
 * message (10001), it acknowledges receipt to the push manager, parses the payload into Res_Getui,
 * and handles the parking, recharge and system kinds in turn. For each kind it parses the inner
 * content, stores it in the app database and raises a notification in slot 1, 2 or 3. It then
 * posts the message and a badge signal on EventBus. For a client id (10002), it uploads the id to
 * the server. Notification display reads the ring and vibrate preferences, and the shared time
 * field throttles vibrating and ringing.
 */
package com.evrera.uaandroid.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.hw.common.utils.basicUtils.ApkUtils;
import com.hw.common.utils.basicUtils.MLogUtil;
import com.hw.common.utils.basicUtils.SharedPreferenceUtil;
import com.igexin.sdk.PushManager;
import com.evrera.uaandroid.MApplication;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.activity.ParkMessageActivity;
import com.evrera.uaandroid.activity.RechargeRecordActivity;
import com.evrera.uaandroid.activity.SystemMsgActivity;
import com.evrera.uaandroid.bean.req.Req_Push;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.bean.res.Res_Getui;
import com.evrera.uaandroid.bean.res.Res_ParkingNotify;
import com.evrera.uaandroid.bean.res.Res_RechargeNotify;
import com.evrera.uaandroid.bean.res.Res_SysMsg;
import com.evrera.uaandroid.utils.HttpUtil;
import com.evrera.uaandroid.utils.TextUtil;
import com.ypy.eventbus.EventBus;

import java.io.IOException;

/**
 * Title:个推推送接收器<br>
 */
public class GeTuiPushReceiver extends BroadcastReceiver{
    /**
     * Milliseconds of the last vibration or ring. It starts at 0, so the first throttle check
     * passes.
     */
    private Long time=(long) 0;
    /**
     * Set at the start of onReceive so that notification can reach system services without taking
     * a context parameter.
     */
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.mContext=context;
        Bundle bundle = intent.getExtras();

        switch (bundle.getInt("action")) {
            case 10001:            //收到消息
                byte[] payload = bundle.getByteArray("payload");
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                // Acknowledges the message by its task and message ids; the returned flag is only
                // printed.
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid,
                        messageid, 90001);
                System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

                if (payload != null) {
                	// Decoded with the platform default charset.
                	String data = new String(payload);
                    MLogUtil.e("Getui " + data);
                    Res_Getui res_getui = TextUtil.getData(Res_Getui.class, data);
                    // A payload that fails to parse or has no content ends handling here, so no
                    // EventBus events are posted.
                    if(res_getui == null || res_getui.getContent() == null){
                    	return;
                    }
                    
                    // The three checks are separate ifs, so a message flagged as more than one
                    // kind is stored and notified once for each. Each branch re-parses the
                    // content's toString form into its own type.
                    if(res_getui.isParkingNotify()){
                    	Res_ParkingNotify res_parkingNotify = TextUtil.getData(Res_ParkingNotify.class, res_getui.getContent().toString());
                    	if(res_parkingNotify != null){
                    	MApplication.getApplication().getDb().insert(res_parkingNotify);
                    	// A later parking push reuses id 1, so it replaces the earlier parking
                    	// notification instead of stacking.
                    	notification(res_parkingNotify.getMsgContent(),ParkMessageActivity.class,1);
                    	}
                    }
                    if(res_getui.isPayInfo()){
                    	Res_RechargeNotify res_rechargeNotify = TextUtil.getData(Res_RechargeNotify.class, res_getui.getContent().toString());
                    	if(res_rechargeNotify != null){
                    	MApplication.getApplication().getDb().insert(res_rechargeNotify);
                    	notification(res_rechargeNotify.getMsgContent(),RechargeRecordActivity.class,2);
                    	}
                    }
                    if(res_getui.isSysMsg()){
                    	Res_SysMsg Res_SysMsg1 = TextUtil.getData(Res_SysMsg.class, res_getui.getContent().toString());
                    	if(Res_SysMsg1 != null){
                    	MApplication.getApplication().getDb().insert(Res_SysMsg1);
                    	notification(Res_SysMsg1.getMsgContent(),SystemMsgActivity.class,3);
                    	}
                    }

                    // Both events go out whenever content was present, even if none of the three
                    // kinds matched.
                    EventBus.getDefault().post(res_getui);//观察数据变化
                    EventBus.getDefault().post("SHOW_BADGE");//观察数据变化
                }

                break;
            // 获取ClientID
            case 10002:
                String cid = bundle.getString("clientid");   // 获取ClientID(CID)
                
                // Sends this device's client id to the server; the success and failure callbacks
                // do nothing.
                HttpUtil.post("user/save_user_clientid", new Req_Push(cid),new BaseAjaxCallBack() {
					@Override
					public void onSuccess(Res_BaseBean t) {
						
					}
					@Override
					public void onFailure(int errorNo, String strMsg) {
						
					}
				});
                MLogUtil.e("cid " + cid);
                break;
            default:
                break;
        }
    }
    

    private void notification(String content,Class<?> cls,int id){
    	NotificationManager notificationManager =(NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    	// Tapping opens the activity passed in cls. FLAG_CANCEL_CURRENT replaces an older pending
    	// intent for the same target, so the newest one is used.
    	NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
    			.setContentIntent(PendingIntent.getActivity(mContext, 0, new Intent(mContext, cls), PendingIntent.FLAG_CANCEL_CURRENT))
    			.setAutoCancel(true)
    			.setSmallIcon(R.drawable.icon_app)
    			.setContentTitle("慧停车+")
    			.setContentText(content);
    	// Sound is added through the notification defaults, while vibration is triggered directly
    	// below, outside the notification.
    	if(SharedPreferenceUtil.getSharedPreBoolean(mContext, "isMsgRingOn")){
    		
    		mBuilder.setDefaults(Notification.DEFAULT_SOUND);
    	}
    	if(SharedPreferenceUtil.getSharedPreBoolean(mContext, "isMsgVibrateOn")){
    		Vibrate(mContext.getApplicationContext());
    	}
    	
		// Notifying again with the same id replaces the earlier notification of that kind.
		notificationManager.notify(id,mBuilder.build());
    }
    
    public void Vibrate(Context context){
    	// Allows at most one vibration per second. For example, calls at t=5000 and t=5600 ms
    	// vibrate only once, because 600 is not over 1000. time is updated only when a vibration
    	// happens.
    	if(System.currentTimeMillis()-time > 1000){
    		long[] pattern = { 100, 300, 100, 300 }; // 停止 开启 停止 开启
    		ApkUtils.Vibrate(context, pattern, false);
    		time =System.currentTimeMillis();
    	}
    }
    private void soundRing(Context context) {
		try {
			// Uses a two-second window on the same time field, so a recent vibration also holds
			// back ringing, and a recent ring holds back vibration.
			if(System.currentTimeMillis()-time > 2000){
			// Each call builds a new player for the default notification sound. prepare() runs
			// synchronously and may throw IOException.
			MediaPlayer mp = new MediaPlayer();
			mp.reset();

			mp.setDataSource(context,RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));// 音乐路径
			mp.prepare();
			mp.start();
			time =System.currentTimeMillis();
			}
		} catch (IllegalArgumentException e) {
			// Every caught failure is only printed, so the caller carries on without sound.
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
