/*
 * Stand-in for the channel SDK (QuickSDK), whose sign-in, payment and channel services are not
 * rebuilt here: it keeps what the game hands it, for the player or the channel's server to answer.
 */
package com.quicksdk;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

public class QuickSDK {
	private static QuickSDK instance = new QuickSDK();
	InitNotifier initNotifier;
	LogoutNotifier logoutNotifier;
	PayNotifier payNotifier;
	private LoginNotifier loginNotifier;
	private SwitchAccountNotifier switchAccountNotifier;
	private ExitNotifier exitNotifier;
	private boolean showExitDialog = false;

	public static QuickSDK getInstance() {
		return instance;
	}

	public void setInitNotifier(InitNotifier notifier) {
		initNotifier = notifier;
	}

	public void setLogoutNotifier(LogoutNotifier notifier) {
		logoutNotifier = notifier;
	}

	public void setPayNotifier(PayNotifier notifier) {
		payNotifier = notifier;
	}

	public void setLoginNotifier(LoginNotifier notifier) {
		loginNotifier = notifier;
	}

	public LoginNotifier getLoginNotifier() {
		return loginNotifier;
	}

	public void setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
		switchAccountNotifier = notifier;
	}

	public SwitchAccountNotifier getSwitchAccountNotifier() {
		return switchAccountNotifier;
	}

	public void setExitNotifier(ExitNotifier notifier) {
		exitNotifier = notifier;
	}

	public ExitNotifier getExitNotifier() {
		return exitNotifier;
	}

	public boolean isShowExitDialog() {
		return showExitDialog;
	}

	public void setShowExitDialog(boolean show) {
		showExitDialog = show;
	}
}
