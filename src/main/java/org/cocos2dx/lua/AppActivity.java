/*
 * Forwards activity callbacks to PlatformSDK and sends the back key to PlatformSDK.showExit. The
 * static instance is set in onCreate, so it can be used only after the first create. Battery and
 * connectivity broadcasts become "name|value" strings on LuaJavaBridge's queue, which Lua drains.
 * Permission answers come back through onRequestPermissionsResult, so PlatformSDK sees them too.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;

/**
 * The launcher activity: hands the activity callbacks to PlatformSDK. The game's scripts reach
 * it through instance.
 */
public class AppActivity extends Activity {
	/**
	 * Holds the activity created last: each onCreate replaces it, and it is null before the first
	 * one.
	 */
	public static AppActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	/**
	 * Each override below runs the superclass first, then gives PlatformSDK this activity and the
	 * same arguments.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		PlatformSDK.onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		PlatformSDK.onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PlatformSDK.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PlatformSDK.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		PlatformSDK.onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PlatformSDK.onDestroy(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PlatformSDK.onNewIntent(this, intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PlatformSDK.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PlatformSDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		PlatformSDK.onConfigurationChanged(this, newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		PlatformSDK.onSaveInstanceState(this, outState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back press, so the default finish never runs and leaving is
		// up to showExit. Every other key keeps the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PlatformSDK.showExit(this, true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Asks for the write permission when it is not granted; the answer comes back through
	 * onRequestPermissionsResult.
	 */
	public void checkCanPermission(int requestCode) {
		// When the permission is already granted, nothing is requested and no result callback
		// follows.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
		}
	}

	/**
	 * Sends onBatteryState|<level 0-100> at each battery change.
	 */
	public void monitorBatteryState() {
		// Each call registers another receiver and none is unregistered, so two calls send every
		// message twice. The battery broadcast is sticky, so the receiver also fires at once with
		// the current level.
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				// Multiplying before dividing avoids truncation: level 3 of scale 5 gives 300 / 5
				// = 60, where 3 / 5 * 100 would give 0. A scale extra of 0 throws
				// ArithmeticException.
				LuaJavaBridge.pushPlatformFunc("onBatteryState|" + level * 100 / scale);
			}
		}, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	/**
	 * Sends onNetworkState|<type of the active network, -1 when none> at each connectivity change.
	 */
	public void monitorNetworkState() {
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The intent's extras are not read. The active network is looked up on each
				// change, and its type is a ConnectivityManager TYPE_ value, such as TYPE_WIFI
				// (1).
				ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = manager.getActiveNetworkInfo();
				LuaJavaBridge.pushPlatformFunc("onNetworkState|" + ((info != null) ? info.getType() : -1));
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}
}
