/*
 * Handles the parking alarm when it fires. It posts a status-bar reminder with sound and
 * vibration, clears the stored end time under the "bookTime" key, and then re-sends the alarm's
 * action on the app-local broadcast bus, in that order inside onReceive. When saveTime gets a
 * non-null date, it stores it as "yyyy-MM-dd HH:mm:ss" text.
 */
package com.evrera.uaandroid.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.hw.common.utils.basicUtils.SharedPreferenceUtil;
import com.evrera.uaandroid.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Title:闹钟接收器<br>
 */
public class AlarmManagerReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		setNotification(context);
		// Passing null takes the clearing branch of saveTime, so the stored end time is removed
		// once the alarm has fired.
		saveTime(context, null);
		// The timer screen listens for the alarm on the local bus.
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(intent.getAction()));
	}
	
	/** 
	 * 把结束时间保存到本机，为空时清除
	 * @param context
	 * @param date
	 */
	private void saveTime(Context context, Date date){
		SimpleDateFormat datef=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// A null date stores null under bookTime instead of formatted text. A date at 14:05:00
		// would be stored as that day's date followed by "14:05:00".
		if(date == null){
			SharedPreferenceUtil.saveSharedPreString(context, "bookTime", null);
		}else{
			SharedPreferenceUtil.saveSharedPreString(context, "bookTime", datef.format(date));
		}
	}
	
	/** 
	 * 设置停车时间到的通知栏
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	public void setNotification(Context context) {
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder mBuilder = new Notification.Builder(context);
		mBuilder.setTicker("停车提醒");
		mBuilder.setSmallIcon(R.drawable.icon_app);
		mBuilder.setContentTitle("停车提醒");
		mBuilder.setContentText("您的停车时间即将结束");
		// Sound and vibration come from the system defaults rather than from the app's ring or
		// vibrate preferences.
		mBuilder.setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE);
		mBuilder.setAutoCancel(true);
		
	    Intent resultIntent = new Intent();

	    // With request code 0 and flags 0, a repeat alarm gets any existing matching pending
	    // intent back instead of a new one.
	    PendingIntent pIntent = PendingIntent.getActivity(context,0, resultIntent,0);
	    mBuilder.setContentIntent(pIntent);
	    // Recharge push notifications also use id 2; the tag keeps this reminder separate from them.
	    mNotificationManager.notify("parking_alarm", 2, mBuilder.getNotification());
	}
}
