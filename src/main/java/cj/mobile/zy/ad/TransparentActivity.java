/*
 * An activity whose window appearance is set up by a native method at creation. It forwards each
 * new intent to the Sensors Analytics push tracking helper.
 */
package cj.mobile.zy.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

/**
 * 透明样式的Activity
 */
public class TransparentActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 窗口样式由本地代码设置
		setupWindow();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reports the new intent to Sensors Analytics push auto-tracking after the superclass
		// handles it.
		PushAutoTrackHelper.onNewIntent(TransparentActivity.this, intent);
	}

	/**
	 * This method is bound through JNI. If no loaded native library provides it, the call in
	 * onCreate throws UnsatisfiedLinkError.
	 */
	public native void setupWindow();
}
