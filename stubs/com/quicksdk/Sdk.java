/*
 * Stand-in for the channel SDK (QuickSDK), whose sign-in, payment and channel services are not
 * rebuilt here: it keeps what the game hands it, for the player or the channel's server to answer.
 */
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class Sdk {
	private static Sdk instance = new Sdk();
	private boolean exitAsked = false;

	public static Sdk getInstance() {
		return instance;
	}

	/**
	 * Answers later on the main thread, as init does not finish within this call: success through
	 * the init notifier when product code and key are both non-empty.
	 */
	public void init(Activity activity, final String productCode, final String productKey) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!productCode.isEmpty() && !productKey.isEmpty()) {
					QuickSDK.getInstance().initNotifier.onSuccess();
				} else {
					QuickSDK.getInstance().initNotifier.onFailed("-1", "product code or key missing");
				}
			}
		});
	}

	/**
	 * The confirmation needs the player, who answers through the exit notifier.
	 */
	public void exit(Activity activity) {
		exitAsked = true;
	}

	public boolean isExitAsked() {
		return exitAsked;
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onStart(Activity activity) {
	}

	public void onRestart(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}
}
