/*
 * Activity that does its setup in onRealCreate: it registers and initialises the third-party SDK
 * manager, lays a black splash image over the frame and keeps the screen on. Most overridden
 * lifecycle and result callbacks forward to the SDK manager after calling super. Static helpers
 * reach the last set-up instance to hide the splash, start face verification, schedule or cancel
 * local alarm notifications and hold a push token.
 */
package org.cocos2dx.lua;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.shdgfc.jswan.R;
import com.weldabex.faceverify.TxH5FaceVerifyUtils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.sdk.TL3rdSDKManager;
import org.cocos2dx.sdk.TL3rdSDKManagerProxy;
import org.weldabex.camera.CameraHelper;

public class CapricornActivity extends Cocos2dxActivity {

	/**
	 * Set in onRealCreateImpl; the splash, alarm and face-verify helpers reach the activity
	 * through it.
	 */
	static CapricornActivity pInstance = null;
	public static String getToufangID() {
		return QUDAO_TOUFANG_ID;
	}
	/**
	 * Gate for hideSplash: while false, the splash stays up even after the delayed call.
	 */
	static boolean mCanHideSplash = false;
	// XPUSH令牌
	static String xpush_token = "";
	private static final String TAG = "AppActivity";
	static Message xpush_Message;

	public static CapricornActivity getInstance() {
		return pInstance;
	}

	/**
	 * Returns a new, unkept TL3rdSDKManager until setup has started (mIsCreated) or
	 * mIsNeedInitFirst is set, and the proxy's instance after that. On first launch
	 * attachBaseContext runs while pInstance is still null, so its forward goes to such a fresh
	 * object.
	 */
	public static TL3rdSDKManager getSDKManager(){
		boolean bReady = false;
		if (pInstance != null && pInstance.mIsCreated) {
			bReady = true;
		}

		if (pInstance != null && pInstance.mIsNeedInitFirst) {
			bReady = true;
		}

		if (bReady == false) {
			return new TL3rdSDKManager();
		}

		return TL3rdSDKManagerProxy.getInstance();
	}

	public void registerTL3rdSDKMgr(){
		TL3rdSDKManagerProxy.RegisterClass(TL3rdSDKManagerYouLong.class);
	}

	public FrameLayout splashLayout = null;

	protected static final long SPLASH_DELAY_MILLIS = 2000;

	protected boolean mIsCreated = false;
	protected boolean mIsNeedInitFirst = false;
	static String QUDAO_TOUFANG_ID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void init(){
		super.init();
		TxH5FaceVerifyUtils.getInstance().init(this);
	}

	@Override
	public int StartFaceVerify(final String url, final String close){
		try{
			pInstance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					TxH5FaceVerifyUtils.getInstance().startVerify(url, close);
				}
			});
			return 1;
		} catch(Exception e){
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	protected void onRealCreate(Bundle savedInstanceState) {
		onRealCreateImpl(savedInstanceState);
	}

	protected void onRealCreateImpl(Bundle savedInstanceState) {

		// Setup runs at most once per instance; later calls return immediately.
		if(mIsCreated) {
			return;
		}
		// Set before the SDK calls below, so getSDKManager returns the proxy instance rather than
		// a fresh object.
		mIsCreated = true;

		pInstance = this;
		CameraHelper.Init(this);
		super.onRealCreate(savedInstanceState);

		registerTL3rdSDKMgr();
		getSDKManager().init(this);
		getSDKManager().onCreate(savedInstanceState);

		// mFrameLayout comes from the superclass. The splash is added only when it exists;
		// otherwise hideSplash finds no splash and does nothing.
		if (mFrameLayout != null) {
			ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			splashLayout = new FrameLayout(this);
			splashLayout.setLayoutParams(param);
			splashLayout.setBackgroundColor(Color.parseColor("#000000"));
			ImageView imgView = new ImageView(this);
			imgView.setImageResource(R.drawable.welcome);
			splashLayout.addView(imgView);
			mFrameLayout.addView(splashLayout);
		}

		// Runs on this thread's looper. After 2000 ms it calls hideSplash, which does nothing
		// unless setCanHideSplash(true) came first.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				hideSplash();
			}
		}, SPLASH_DELAY_MILLIS);



		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public static void setCanHideSplash(boolean canHide) {
		mCanHideSplash = canHide;
	}

	public static void hideSplash() {
		if (mCanHideSplash == false) {
			return;
		}
		if (pInstance != null && pInstance.splashLayout != null) {
			pInstance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Checked again on the UI thread because an earlier posted run may already
					// have removed it; clearing the field turns later calls into no-ops.
					if (pInstance.splashLayout != null) {
						pInstance.splashLayout.setVisibility(View.GONE);
						pInstance.splashLayout = null;
					}
				}
			});
		}
	}

	// 本地推送
	public static void notificationPush(int nNotifyID, String msg,int delayMillisecond, int nLoopType) {

		// PendingIntent matching ignores extras, so cancelPost finds this alarm by rebuilding only
		// the action and the request code nNotifyID. The receiver reads the msg and id extras.
		Intent intent = new Intent("PISCES_PUSH");
		intent.putExtra("msg", msg);
		intent.putExtra("delayMilliSecond",delayMillisecond);
		intent.putExtra("nLoopType",nLoopType);
		intent.putExtra("id",nNotifyID);

		// With FLAG_UPDATE_CURRENT, scheduling again with the same ID replaces the earlier message
		// and alarm instead of adding a second one.
		PendingIntent pi = PendingIntent.getBroadcast(pInstance, nNotifyID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		long _trigger = System.currentTimeMillis()+delayMillisecond;
		// 获取AlarmMananger系统服务
		AlarmManager am = (AlarmManager)pInstance.getSystemService(Context.ALARM_SERVICE);
		// 设置一个PendingIntent对象，发送广播
        if(nLoopType <=1 ) {
			// Loop types up to 1 fire once. Larger values repeat, using the delay as the interval:
			// a delay of 3600000 fires after an hour and then every hour.
			am.set(AlarmManager.RTC_WAKEUP, _trigger, pi);
		}else{
			am.setRepeating(AlarmManager.RTC_WAKEUP,_trigger,delayMillisecond, pi);
		}
		// Each ID is kept, so that cancelNotificationPush finds its alarm, after a restart too.
		SharedPreferences ids = pInstance.getSharedPreferences("PISCES_PUSH", Context.MODE_PRIVATE);
		ids.edit().putBoolean(String.valueOf(nNotifyID), true).apply();
	}

	// 取消推送
	public static void cancelNotificationPush(){
		AlarmManager am = (AlarmManager)pInstance.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("PISCES_PUSH");
		// FLAG_NO_CREATE returns null when no match exists, so nothing is created just to cancel
		// it. Only request code 0 matches here; the IDs kept by notificationPush are cancelled below.
		PendingIntent sender = PendingIntent.getBroadcast ( pInstance, 0,intent , PendingIntent.FLAG_NO_CREATE);
		if ( sender != null){
			sender.cancel ();
		}
		SharedPreferences ids = pInstance.getSharedPreferences("PISCES_PUSH", Context.MODE_PRIVATE);
		// Keys are the IDs stored with String.valueOf by notificationPush, so parseInt turns them
		// back into request codes.
		for (String id : ids.getAll().keySet()) {
			cancelPost(Integer.parseInt(id));
		}
		// Cleared after cancelling, so later calls don't retry IDs that are already gone.
		ids.edit().clear().apply();
	}

	public static void cancelPost(int nNotifyID){
		Intent intent = new Intent("PISCES_PUSH");
		// FLAG_NO_CREATE gives null for IDs with no pending intent, so those are skipped.
		PendingIntent sender = PendingIntent.getBroadcast ( pInstance, nNotifyID,intent , PendingIntent.FLAG_NO_CREATE);
		if ( sender != null){
			AlarmManager am = (AlarmManager)pInstance.getSystemService(Context.ALARM_SERVICE);
			am.cancel(sender);
		}
	}

	// 获取XPUSH令牌(token)
	public static String getXPushToken() {
		return xpush_token;
	}

	public static void setXPushToken(String szToken) {
		xpush_token = szToken;
	}

	public static void initRemote() {
		setXPushToken("");
	}

	@Override
	protected void onResume() {
		super.onResume();
		getSDKManager().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		getSDKManager().onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getSDKManager().onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		getSDKManager().onStop();
	}

	@Override
	public void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
		getSDKManager().attachBaseContext(newBase);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// CameraHelper sees the result before the superclass and the SDK manager.
		CameraHelper.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
		getSDKManager().onActivityResult(requestCode, resultCode, data);
	}

	public void onStart() {
		super.onStart();
		getSDKManager().onStart();
	}

	public void onRestart() {
		super.onRestart();
		getSDKManager().onRestart();
	}

	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		getSDKManager().onNewIntent(intent);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		getSDKManager().onConfigurationChanged(newConfig);
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		getSDKManager().onSaveInstanceState(outState);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		getSDKManager().onWindowFocusChanged(hasFocus);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		getSDKManager().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		getSDKManager().onBackPressed();
	}

	@Override
	public void onAppTerminal(){
		super.onAppTerminal();
		getSDKManager().onAppTerminal();
	}

}
